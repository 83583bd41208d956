package q;

import android.widget.LinearLayout;

/** Stand-in for Compose's RowKt: a is rowMeasurePolicy, a horizontal LinearLayout. */
public final class Z_2 {
    private Z_2() {}

    public static f0.I_2 a(b_2 arrangement, N.h_2 alignment, B.r_2 composer) {
        return context -> {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(alignment.a);
            return row;
        };
    }
}
