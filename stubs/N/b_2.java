package N;

import android.view.Gravity;

/** Stand-in for Alignment.Companion: the alignments the code names. */
public final class b_2 {
    /** TopStart */
    public static final g_2 a = new g_2(Gravity.TOP | Gravity.START);
    /** CenterVertically */
    public static final h_2 f = new h_2(Gravity.CENTER_VERTICAL);
    /** Start */
    public static final g_2 h = new g_2(Gravity.START);
    /** CenterHorizontally */
    public static final g_2 i = new g_2(Gravity.CENTER_HORIZONTAL);

    private b_2() {}
}
