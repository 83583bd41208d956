/*
 * Captures fifteen values at construction and, on each three-argument invoke, forwards all of them
 * plus the first argument to t0_2.a.b. The third argument is an int bit set. The method may add a
 * bit to it, then either calls only N() on the second argument or makes that delegate call.
 */
package app.compose;

import B.n_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class LabeledTextField extends Lambda implements Function3 {
    public final String label;
    public final boolean enabled;
    public final boolean readOnly;
    public final u0.J_2 colors;
    public final p.m_2 shape;
    public final boolean selected;
    public final Function2 leadingSlot;
    public final Function2 trailingSlot;
    public final Function2 prefixSlot;
    public final Function2 suffixSlot;
    public final Function2 placeholderSlot;
    public final Function2 supportingSlot;
    public final Function2 textSlot;
    public final h1_2 textStyle;
    public final T.J_2 textStyles;

    public LabeledTextField(String label, boolean enabled, boolean readOnly, u0.J_2 colors, p.m_2 shape, boolean selected, Function2 leadingSlot, Function2 trailingSlot, Function2 prefixSlot, Function2 suffixSlot, Function2 placeholderSlot, Function2 supportingSlot, Function2 textSlot, h1_2 textStyle, T.J_2 textStyles) {
        // Arity 3 matches the three-argument invoke below.
        super(3);
        this.label = label;
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.colors = colors;
        this.shape = shape;
        this.selected = selected;
        this.leadingSlot = leadingSlot;
        this.trailingSlot = trailingSlot;
        this.prefixSlot = prefixSlot;
        this.suffixSlot = suffixSlot;
        this.placeholderSlot = placeholderSlot;
        this.supportingSlot = supportingSlot;
        this.textSlot = textSlot;
        this.textStyle = textStyle;
        this.textStyles = textStyles;
    }

    @Override // Function3
    public final Object invoke(Object p1, Object p2, Object p3) {
        int intValue = ((Number) p3).intValue();
        // When neither bit 2 nor bit 4 (mask 6) is set, the result of i(p1) decides which bit is
        // added: 4 when true, 2 when false, so flags 0 become 4 or 2.
        if ((intValue & 6) == 0) {
            intValue |= ((B.r_2) ((n_2) p2)).i((Function2) p1) ? 4 : 2;
        }
        B.r_2 composerImpl;
        // Mask 19 yields 18 only with bits 2 and 16 set and bits 1 and 4 clear. For example, flags
        // 16 with i false become 18, and then only N() runs if z() returns true. Once bit 4 is
        // set, this test fails and the delegate call runs.
        if ((intValue & 19) == 18 && (composerImpl = (B.r_2) ((n_2) p2)).z()) {
            composerImpl.N();
        } else {
            boolean enabled = this.enabled;
            boolean selected = this.selected;
            p.m_2 shape = this.shape;
            h1_2 textStyle = this.textStyle;
            // p1 goes in as the second argument, and (flags << 3) & 112 moves bits 2 and 4 up to
            // 16 and 32, so 4 becomes 32. The slot argument after null is built by P from a new
            // w.c_2 holding enabled, selected, shape, textStyle and textStyles.
            t0_2.a.b(this.label, (Function2) p1, enabled, this.readOnly, this.colors, shape, selected, this.leadingSlot, this.trailingSlot, this.prefixSlot, this.suffixSlot, this.placeholderSlot, this.supportingSlot, this.textSlot, textStyle, null, B.t_2.P((n_2) p2, 2108828640, new w.c_2(enabled, selected, shape, textStyle, this.textStyles)), (n_2) p2, (intValue << 3) & 112, 14155776, 32768);
        }
        return Unit.INSTANCE;
    }
}
