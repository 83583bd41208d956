package androidx.compose.ui.res;

import android.content.Context;

/** Stand-in for Compose's stringResource: the string of resId in the composition's context. */
public final class StringResources_androidKt {
    private StringResources_androidKt() {}

    public static String stringResource(int resId, B.n_2 composer) {
        return ((Context) ((B.r_2) composer).m(i0.c0_2.b)).getString(resId);
    }
}
