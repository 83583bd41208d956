package app.compose;

/**
 * Stand-in for Compose material3's OutlinedTextFieldDefaults (a is the instance): b, the
 * decoration box, shows the label, then the field itself, then the supporting text.
 */
public final class t0_2 {
    public static final t0_2 a = new t0_2();

    private t0_2() {}

    public void b(String value, u1.e_2 innerTextField, boolean enabled, boolean singleLine,
            u0.J_2 visualTransformation, p.m_2 interactionSource, boolean isError, u1.e_2 label,
            u1.e_2 placeholder, u1.e_2 leadingIcon, u1.e_2 trailingIcon, u1.e_2 prefix, u1.e_2 suffix,
            u1.e_2 supportingText, h1_2 colors, Object contentPadding, u1.e_2 container,
            B.n_2 composer, int changed, int changed1, int defaults) {
        for (u1.e_2 part : new u1.e_2[] {label, innerTextField, supportingText}) {
            if (part != null) part.invoke(composer, 0);
        }
    }
}
