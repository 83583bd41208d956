package E1;

import android.widget.Button;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/** Stand-in for Compose material3's ButtonKt: e is Button, an Android Button whose label is its content's text. */
public final class y_2 {
    private y_2() {}

    public static void e(Function0 onClick, N.q_2 modifier, boolean enabled, Object shape, Object colors,
            Object elevation, Object border, Object contentPadding, Object interactionSource,
            Function3 content, B.r_2 composer, int changed, int defaults) {
        Button button = composer.view(-1580286289, Button::new, modifier);
        button.setOnClickListener(view -> onClick.invoke());
        button.setEnabled((defaults & 4) != 0 || enabled);
        composer.label = button;
        content.invoke(q.b0_2.a, composer, 0);
        composer.label = null;
    }
}
