package androidx.compose.foundation.layout;

import android.widget.Space;

/** Stand-in for Compose's PaddingKt and SpacerKt, merged by R8: k and j pad, b is Spacer (a Space, empty unless sized). */
public final class b_2 {
    private b_2() {}

    public static N.q_2 k(N.q_2 modifier, float horizontal, float vertical) {
        return modifier.then((view, parent) -> {
            int h = N.q_2.px(view, horizontal);
            int v = N.q_2.px(view, vertical);
            view.setPadding(h, v, h, v);
        });
    }

    public static N.q_2 j(N.q_2 modifier, float all) {
        return k(modifier, all, all);
    }

    public static void b(N.q_2 modifier, B.r_2 composer) {
        composer.view(-1916537302, Space::new, modifier);
    }
}
