package N;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for Compose's Modifier: sets something on the view it modifies, given the view's parent. */
public interface q_2 {
    void a(View view, ViewGroup parent);

    default q_2 then(q_2 next) {
        return (view, parent) -> {
            a(view, parent);
            next.a(view, parent);
        };
    }

    /** Pixels of dp density-independent pixels on view's screen. */
    static int px(View view, float dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }
}
