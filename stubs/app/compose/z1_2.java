/*
 * Font size, spacing, line height, line limits and overflow are ignored, unlike material3's Text;
 * weight becomes only bold (from 700) or normal.
 */
package app.compose;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

/** Stand-in for Compose material3's TextKt: b is Text, a TextView (or the label of the button being composed). */
public final class z1_2 {
    private z1_2() {}

    public static void b(String text, N.q_2 modifier, long color, long fontSize, Object fontStyle,
            t0.l_2 fontWeight, Object fontFamily, long letterSpacing, Object textDecoration,
            z0.i_2 textAlign, long lineHeight, int overflow, boolean softWrap, int maxLines, int minLines,
            Function1 onTextLayout, Float style, B.n_2 composer, int changed, int changed1, int defaults) {
        B.r_2 composer2 = (B.r_2) composer;
        if (composer2.label != null) {
            composer2.label.setText(text);
            return;
        }
        TextView view = composer2.view(-1751717541, TextView::new, modifier);
        view.setText(text);
        if ((defaults & 4) == 0) view.setTextColor((int) color);
        if (fontWeight != null) view.setTypeface(null, fontWeight.a >= 700 ? Typeface.BOLD : Typeface.NORMAL);
        if (textAlign != null && textAlign.a == 3) view.setGravity(Gravity.CENTER_HORIZONTAL);
        if (style != null) view.setTextSize(style);
    }
}
