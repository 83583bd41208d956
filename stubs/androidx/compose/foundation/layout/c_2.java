package androidx.compose.foundation.layout;

/** Stand-in for Compose's SizeKt: a fillMaxWidth, b fillMaxSize, c height, g width. */
public final class c_2 {
    public static final FillElement a = new FillElement(false);
    public static final FillElement b = new FillElement(true);

    private c_2() {}

    public static N.q_2 c(N.q_2 modifier, float height) {
        return modifier.then((view, parent) -> view.getLayoutParams().height = N.q_2.px(view, height));
    }

    public static N.q_2 g(N.q_2 modifier, float width) {
        return modifier.then((view, parent) -> view.getLayoutParams().width = N.q_2.px(view, width));
    }
}
