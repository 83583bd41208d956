package androidx.compose.foundation;

/** Stand-in for Compose's BackgroundKt: b is background(color, shape). */
public final class a_2 {
    private a_2() {}

    public static N.q_2 b(N.q_2 modifier, long color, T.J_2 shape) {
        return modifier.then((view, parent) -> view.setBackgroundColor((int) color));
    }
}
