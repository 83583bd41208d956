/*
 * Runs one of two behaviours chosen by kind, around one shared B.g0_2 state. Kind 0 takes two
 * values with fields a, b, c and d, and finds where the centre of their overlap falls as a
 * fraction of the second one's extent on each axis. It packs both fractions into a long and stores
 * it in state. Every other kind goes through the two-argument overload, which builds a
 * ResetStateAction over the same state with a per-kind code and passes it, with that kind's
 * buttonLabel, to y_2.e.
 */
package app.compose;

import B.m_2;
import B.n_2;
import B.r_2;
import E1.y_2;
import T.M_2;
import com.tencent.calveno_2d_demo.FirstPanelLambdas;
import com.tencent.calveno_2d_demo.FourthPanelLambdas;
import com.tencent.calveno_2d_demo.ResetStateAction;
import com.tencent.calveno_2d_demo.SecondPanelLambdas;
import com.tencent.calveno_2d_demo.ThirdPanelLambdas;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class PanelContent extends Lambda implements Function2 {
    public final int kind;
    /**
     * Kind 0 writes to it, and the other kinds hand it to their ResetStateAction.
     */
    public final B.g0_2 state;

    public PanelContent(B.g0_2 state, int kind) {
        super(2);
        this.kind = kind;
        this.state = state;
    }

    @Override // Function2
    public final Object invoke(Object p1, Object p2) {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                A0.k_2 from = (A0.k_2) p1;
                A0.k_2 bounds = (A0.k_2) p2;
                float defaultCenter = m0_2.a;
                float crossAxisForegroundCenter = 1.0f;
                // Fraction of the second rect's width and height at the centre of its overlap with the first rect
                float contentCenterX;
                // If the second rect starts at or after the first one ends, the fraction is 0; if
                // it ends at or before the first starts, it is 1; a zero width gives 0 rather than
                // dividing by zero. Example: first a=0, c=10 and second a=4, c=20 overlap on
                // 4..10, with centre 7, so the fraction is (7-4)/16 = 0.1875.
                if (bounds.a < from.c) {
                    if (bounds.c <= from.a) {
                        contentCenterX = 1.0f;
                    } else if (bounds.c - bounds.a != 0) {
                        contentCenterX = (float) ((Math.min(from.c, bounds.c) + Math.max(from.a, bounds.a)) / 2 - bounds.a) / (bounds.c - bounds.a);
                    } else {
                        contentCenterX = 0.0f;
                    }
                } else {
                    contentCenterX = 0.0f;
                }
                // The y axis repeats the rule with b and d; when the second rect ends at or before
                // the first begins, the value keeps its starting 1.0.
                if (bounds.b < from.d) {
                    if (bounds.d > from.b) {
                        crossAxisForegroundCenter = (bounds.d - bounds.b) == 0 ? 0.0f : (float) ((Math.min(from.d, bounds.d) + Math.max(from.b, bounds.b)) / 2 - bounds.b) / (bounds.d - bounds.b);
                    }
                } else {
                    crossAxisForegroundCenter = 0.0f;
                }
                // Both fractions packed into one long, x in the high bits
                long packed = (long) Float.floatToRawIntBits(contentCenterX) << 32 | Float.floatToRawIntBits(crossAxisForegroundCenter) & 0xffffffffL;
                this.state.setValue(new M_2(packed));
                return unit;
            case 1:
                // Kinds 1 to 3 and any other kind cast p1 to n_2 and p2 to Number, so callers must
                // pass those types.
                invoke((n_2) p1, ((Number) p2).intValue());
                return unit;
            case 2:
                invoke((n_2) p1, ((Number) p2).intValue());
                return unit;
            case 3:
                invoke((n_2) p1, ((Number) p2).intValue());
                return unit;
        }
        invoke((n_2) p1, ((Number) p2).intValue());
        return unit;
    }

    /**
     * The branches differ only in the key given to S, the ResetStateAction code and the button
     * label; kind 0 arriving here takes the default branch.
     */
    public final void invoke(n_2 composer, int changed) {
        a.a_2 empty = m_2.a;
        int currentKind = this.kind;
        B.g0_2 state = this.state;
        switch (currentKind) {
            case 1: {
                // Mask 11 yields 2 only when bit 2 is set and bits 1 and 8 are clear. With
                // changed=2, if z() returns true, only N() runs and y_2.e is skipped; changed=3
                // always takes the full path.
                if ((changed & 11) == 2) {
                    B.r_2 skippingComposer = (B.r_2) composer;
                    if (skippingComposer.z()) {
                        skippingComposer.N();
                        return;
                    }
                }
                r_2 composerImpl = (r_2) composer;
                composerImpl.S(-914778202);
                Object remembered = composerImpl.I();
                // A ResetStateAction with code 1 is created and handed to c0 only when I() returns
                // the m_2.a sentinel. Any other value I() returns is reused as onClick, so it must
                // be a Function0.
                if (remembered == empty) {
                    remembered = new ResetStateAction(state, 1);
                    composerImpl.c0(remembered);
                }
                Function0 onClick = (Function0) remembered;
                composerImpl.s(false);
                y_2.e(onClick, null, false, null, null, null, null, null, null, FirstPanelLambdas.buttonLabel, composerImpl, 805306374, 510);
                return;
            }
            case 2: {
                if ((changed & 11) == 2) {
                    B.r_2 skippingComposer = (B.r_2) composer;
                    if (skippingComposer.z()) {
                        skippingComposer.N();
                        return;
                    }
                }
                r_2 composerImpl = (r_2) composer;
                composerImpl.S(1388646148);
                Object remembered = composerImpl.I();
                if (remembered == empty) {
                    // Same lookup as kind 1, with code 5 and the second panel's label.
                    remembered = new ResetStateAction(state, 5);
                    composerImpl.c0(remembered);
                }
                Function0 onClick = (Function0) remembered;
                composerImpl.s(false);
                y_2.e(onClick, null, false, null, null, null, null, null, null, SecondPanelLambdas.buttonLabel, composerImpl, 805306374, 510);
                return;
            }
            case 3: {
                if ((changed & 11) == 2) {
                    B.r_2 skippingComposer = (B.r_2) composer;
                    if (skippingComposer.z()) {
                        skippingComposer.N();
                        return;
                    }
                }
                r_2 composerImpl = (r_2) composer;
                composerImpl.S(-217892548);
                Object remembered = composerImpl.I();
                if (remembered == empty) {
                    // Code 9 and the third panel's label here.
                    remembered = new ResetStateAction(state, 9);
                    composerImpl.c0(remembered);
                }
                Function0 onClick = (Function0) remembered;
                composerImpl.s(false);
                y_2.e(onClick, null, false, null, null, null, null, null, null, ThirdPanelLambdas.buttonLabel, composerImpl, 805306374, 510);
                return;
            }
            default: {
                if ((changed & 11) == 2) {
                    B.r_2 skippingComposer = (B.r_2) composer;
                    if (skippingComposer.z()) {
                        skippingComposer.N();
                        return;
                    }
                }
                r_2 composerImpl = (r_2) composer;
                // Kinds outside 1 to 3 land here, with code 15 and the fourth panel's label.
                composerImpl.S(1923433317);
                Object remembered = composerImpl.I();
                if (remembered == empty) {
                    remembered = new ResetStateAction(state, 15);
                    composerImpl.c0(remembered);
                }
                Function0 onClick = (Function0) remembered;
                composerImpl.s(false);
                y_2.e(onClick, null, false, null, null, null, null, null, null, FourthPanelLambdas.buttonLabel, composerImpl, 805306374, 510);
                return;
            }
        }
    }
}
