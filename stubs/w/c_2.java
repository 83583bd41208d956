package w;

/**
 * Stand-in for the container lambda of Compose's outlined text field. The stand-in's text field is
 * an EditText, which draws its own box, so the container adds no view.
 */
public final class c_2 implements u1.e_2 {
    public final boolean enabled;
    public final boolean isError;
    public final p.m_2 interactionSource;
    public final app.compose.h1_2 colors;
    public final T.J_2 shape;

    public c_2(boolean enabled, boolean isError, p.m_2 interactionSource, app.compose.h1_2 colors, T.J_2 shape) {
        this.enabled = enabled;
        this.isError = isError;
        this.interactionSource = interactionSource;
        this.colors = colors;
        this.shape = shape;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        return j1.k_2.a;
    }
}
