package C0;

import android.view.View;

import kotlin.jvm.functions.Function1;

/** Stand-in for Compose's AndroidView_androidKt: a is AndroidView, the view factory makes once, then update. */
public final class j_2 {
    private j_2() {}

    public static void a(Function1 factory, N.q_2 modifier, Function1 update, B.r_2 composer, int changed, int defaults) {
        View view = composer.view(1405779621, context -> (View) factory.invoke(context), modifier);
        if ((defaults & 4) == 0 && update != null) update.invoke(view);
    }
}
