/*
 * Both indicators ignore the colour, track, stroke and cap arguments, which material3 draws with.
 */
package app.compose;

import android.widget.ProgressBar;

import kotlin.jvm.functions.Function0;

/** Stand-in for Compose material3's ProgressIndicatorKt: a the circular (spinning) one, b the linear one. */
public final class H0_2 {
    private H0_2() {}

    public static void a(N.q_2 modifier, long color, float strokeWidth, long trackColor, int strokeCap,
            B.r_2 composer, int changed, int defaults) {
        composer.view(-1473380548, ProgressBar::new, modifier);
    }

    public static void b(Function0 progress, N.q_2 modifier, long color, long trackColor, int strokeCap,
            B.r_2 composer, int changed, int defaults) {
        ProgressBar bar = composer.view(-1080435390,
                context -> new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal), modifier);
        bar.setIndeterminate(false);
        bar.setProgress(Math.round(100 * ((Number) progress.invoke()).floatValue()));
    }
}
