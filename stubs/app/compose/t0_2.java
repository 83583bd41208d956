package app.compose;

import kotlin.jvm.functions.Function2;

/**
 * Stand-in for Compose material3's OutlinedTextFieldDefaults (a is the instance): b, the
 * decoration box, shows the label, then the field itself, then the supporting text.
 */
public final class t0_2 {
    public static final t0_2 a = new t0_2();

    private t0_2() {}

    public void b(String value, Function2 innerTextField, boolean enabled, boolean singleLine,
            u0.J_2 visualTransformation, p.m_2 interactionSource, boolean isError, Function2 label,
            Function2 placeholder, Function2 leadingIcon, Function2 trailingIcon, Function2 prefix, Function2 suffix,
            Function2 supportingText, h1_2 colors, Object contentPadding, Function2 container,
            B.n_2 composer, int changed, int changed1, int defaults) {
        for (Function2 part : new Function2[] {label, innerTextField, supportingText}) {
            if (part != null) part.invoke(composer, 0);
        }
    }
}
