package n;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Stand-in for R8's outlines of repeated composer sequences, and the weight modifiers of column and row. */
public final class i0_2 {
    /** weight(1f): takes the room its LinearLayout parent has left along its orientation. */
    private static final N.q_2 weight = (View view, ViewGroup parent) -> {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = 1;
        if (((LinearLayout) parent).getOrientation() == LinearLayout.VERTICAL) params.height = 0;
        else params.width = 0;
    };

    private i0_2() {}

    public static Object d(B.r_2 composer, boolean isNode, int key) {
        composer.s(isNode);
        composer.S(key);
        return composer.I();
    }

    public static void f(int hash, B.r_2 composer, int hash2, h0.i_2 setter) {
        composer.c0(Integer.valueOf(hash));
        setter.a(composer, Integer.valueOf(hash2));
    }

    public static void g(int changed, J.b_2 materializer, B.M0_2 updater, B.r_2 composer, int key) {
        materializer.invoke(updater, composer, Integer.valueOf(changed));
        composer.S(key);
    }

    public static void j(B.r_2 composer, boolean a, boolean b, boolean d, boolean e) {
        composer.s(a);
        composer.s(b);
        composer.s(d);
        composer.s(e);
    }

    /** ColumnScope.weight(Modifier, 1f) */
    public static N.q_2 o() {
        return weight;
    }

    /** RowScope.weight(Modifier, 1f) */
    public static N.q_2 p(q.b0_2 rowScope) {
        return weight;
    }
}
