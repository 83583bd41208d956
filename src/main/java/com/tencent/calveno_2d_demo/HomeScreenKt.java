/*
 * Draws the HOME screen: a column holding the app name as a heading and three buttons, each of
 * which changes the shared screen state that DemoApp switches on. Only the Param config button
 * goes through ResetStateAction; the Local render and Cloud render buttons set the DemoScreen
 * value directly. A restart lambda is registered at the end so HomeScreen can be called again with
 * the same screenState.
 */
package com.tencent.calveno_2d_demo;

import androidx.compose.ui.res.StringResources_androidKt;
import app.compose.C1_2;
import app.compose.D1_2;
import app.compose.z1_2;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/** Holds only the HOME screen composable. */
public abstract class HomeScreenKt {
    /** HOME: the app's name and a button for each of PARAM_CONFIG (ResetStateAction 10), LOCAL_RENDER and CLOUD_RENDER. */
    public static final void HomeScreen(B.g0_2 screenState, B.n_2 composer, int changed) {
        B.r_2 composer2 = (B.r_2) composer;
        composer2.T(-1130712393);
        // Only bits 0, 1 and 3 of changed are tested, so changed 2 or 6 (and 3 when masked to 2?
        // no, 3 gives 3) can skip: when the masked value is exactly 2 and z() returns true, only
        // N() runs and nothing in the column is emitted.
        if ((changed & 11) == 2 && composer2.z()) {
            composer2.N();
        } else {
            composer2.S(-483455358);
            f0.I_2 columnMeasurePolicy = q.r_2.a(q.g_2.c, N.b_2.i, composer2);
            composer2.S(-1323940314);
            int hashCode = composer2.P;
            B.s0_2 currentCompositionLocalMap = composer2.p();
            J.b_2 composableLambda = androidx.compose.ui.layout.a_2.i(androidx.compose.foundation.layout.c_2.b);
            composer2.U();
            // The O flag picks between o(...) and f0(); either way the two F0 calls that follow
            // then receive the measure policy and the local map.
            if (composer2.O) {
                composer2.o(h0.k_2.b);
            } else {
                composer2.f0();
            }
            B.t_2.F0(composer2, columnMeasurePolicy, h0.k_2.e);
            B.t_2.F0(composer2, currentCompositionLocalMap, h0.k_2.d);
            // n.i0_2.f runs when O is set or when the stored value I() differs from the hash P
            // read above.
            if (composer2.O || !Intrinsics.areEqual(composer2.I(), hashCode)) {
                n.i0_2.f(hashCode, composer2, hashCode, h0.k_2.f);
            }
            n.i0_2.g(0, composableLambda, new B.M0_2(composer2), composer2, 2058660585);
            z1_2.b(StringResources_androidKt.stringResource(R.string.app_name, composer2), null, 0L, 0L, null, t0.l_2.e, null, 0L, null, new z0.i_2(3), 0L, 0, false, 0, 0, null, ((C1_2) composer2.m(D1_2.a)).h, composer2, 196608, 0, 64990);
            E1.y_2.e(new ResetStateAction(screenState, 10), null, false, null, null, null, null, null, null, (scope, c, flags) -> new ContentComposable("Param config", 0).invoke(c, flags), composer2, 805306368, 510);
            E1.y_2.e(() -> {
                // Setting the state value is what makes DemoApp draw the local render screen on
                // its next pass instead of HOME.
                screenState.setValue(DemoScreen.LOCAL_RENDER);
                return Unit.INSTANCE;
            }, null, false, null, null, null, null, null, null, (scope, c, flags) -> new ContentComposable("Local render", 0).invoke(c, flags), composer2, 805306368, 510);
            E1.y_2.e(() -> {
                screenState.setValue(DemoScreen.CLOUD_RENDER);
                return Unit.INSTANCE;
            }, null, false, null, null, null, null, null, null, (scope, c, flags) -> new ContentComposable("Cloud render", 0).invoke(c, flags), composer2, 805306368, 510);
            n.i0_2.j(composer2, false, true, false, false);
        }
        B.x0_2 endRestartGroup = composer2.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = (c, flags) -> {
                // changed | 1 sets bit 0 on the incoming flags, so a first call with changed 0 is
                // restarted with 1.
                HomeScreen(screenState, (B.n_2) c, B.t_2.K0(changed | 1));
                return Unit.INSTANCE;
            };
        }
    }
}
