package q;

import android.widget.LinearLayout;

/** Stand-in for Compose's ColumnKt: a is columnMeasurePolicy, a vertical LinearLayout. */
public final class r_2 {
    private r_2() {}

    public static f0.I_2 a(b_2 arrangement, N.g_2 alignment, B.r_2 composer) {
        return context -> {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(alignment.a);
            return column;
        };
    }
}
