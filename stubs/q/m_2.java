package q;

import android.widget.FrameLayout;

/** Stand-in for Compose's BoxKt: c is rememberBoxMeasurePolicy, a FrameLayout (its children sit TopStart, the only alignment used). */
public final class m_2 {
    private m_2() {}

    public static f0.I_2 c(N.g_2 alignment, boolean propagateMinConstraints, B.r_2 composer) {
        return FrameLayout::new;
    }
}
