/*
 * Unlike Compose's AlertDialog, this stub ignores the modifier, shape, all four colors, tonal
 * elevation and properties, so none of them change how the dialog looks or behaves.
 */
package z;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for Compose's AlertDialog: a dialog showing icon, title, text and buttons one under
 * another while it stays in the composition; cancelling it asks onDismissRequest.
 */
public final class q_2 {
    private q_2() {}

    public static void a(Function0 onDismissRequest, Function2 confirmButton, N.q_2 modifier, Function2 dismissButton,
            Function2 icon, Function2 title, Function2 text, T.J_2 shape, long containerColor, long iconContentColor,
            long titleContentColor, long textContentColor, float tonalElevation, Object properties,
            B.r_2 composer, int changed, int changed1, int defaults) {
        composer.S(-2103457165);
        Object held = composer.I();
        if (held == B.m_2.a) {
            held = new Shown((Context) composer.m(i0.c0_2.b));
            composer.c0(held);
        }
        Shown shown = (Shown) held;
        shown.dialog.setOnCancelListener(dialog -> onDismissRequest.invoke());
        composer.content(shown.box, () -> {
            for (Function2 part : new Function2[] {icon, title, text, dismissButton, confirmButton}) {
                if (part != null) part.invoke(composer, 0);
            }
        });
        composer.s(false);
    }

    /** The dialog on screen; dismissed when it leaves the composition. */
    private static final class Shown implements B.O_2 {
        final Dialog dialog;
        final LinearLayout box;

        Shown(Context context) {
            box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            dialog = new Dialog(context);
            dialog.setContentView(box);
            dialog.show();
        }

        @Override
        public void a() {
            dialog.dismiss();
        }
    }
}
