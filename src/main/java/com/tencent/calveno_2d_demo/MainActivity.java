/*
 * Hosts the demo's UI: onCreate puts a FrameLayout into the activity and sets a composable root on
 * it that runs DemoApp, and onDestroy disposes that root. DemoApp keeps one DemoScreen state and,
 * on each run, calls exactly one screen composable chosen by that state's value.
 */
package com.tencent.calveno_2d_demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import kotlin.Unit;

/** The launcher: its content is the Compose root, which shows the screen a DemoScreen state names. */
public final class MainActivity extends Activity {
    /**
     * Set only in onCreate and disposed in onDestroy, so onDestroy relies on onCreate having run
     * first.
     */
    private B.r_2 composition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout host = new FrameLayout(this);
        setContentView(host);
        // The root lambda always passes changed 0, so DemoApp's restart path is the only place bit
        // 0 gets set.
        composition = B.r_2.setContent(host, (composer, changed) -> {
            DemoApp((B.n_2) composer, 0);
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onDestroy() {
        composition.dispose();
        super.onDestroy();
    }

    /** HOME first; HOME's buttons and each screen's back (ResetStateAction 11 to 13) move between the screens. */
    public static final void DemoApp(B.n_2 composer, int changed) {
        B.r_2 composer2 = (B.r_2) composer;
        composer2.T(1290358571);
        composer2.S(-492369756);
        // Only when I() returns B.m_2.a is a new state built from HOME and handed to c0; otherwise
        // the object I() returns is used, so HOME is only the starting value.
        Object value = composer2.I();
        if (value == B.m_2.a) {
            value = B.t_2.v0(DemoScreen.HOME);
            composer2.c0(value);
        }
        B.g0_2 screenState = (B.g0_2) value;
        composer2.s(false);
        switch ((DemoScreen) screenState.getValue()) {
            case PARAM_CONFIG:
                ParamConfigScreenKt.ParamConfigScreen(new ResetStateAction(screenState, 11), composer2, 0);
                break;
            case LOCAL_RENDER:
                LocalRenderScreenKt.LocalRenderScreen(new ResetStateAction(screenState, 12), composer2, 0);
                break;
            case CLOUD_RENDER:
                CloudRenderScreenKt.CloudRenderScreen(new ResetStateAction(screenState, 13), composer2, 0);
                break;
            // HOME and any value not listed above both land here.
            default:
                HomeScreenKt.HomeScreen(screenState, composer2, 0);
        }
        B.x0_2 endRestartGroup = composer2.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = (c, flags) -> {
                // Re-runs DemoApp with bit 0 of changed set, e.g. 0 becomes 1.
                DemoApp((B.n_2) c, B.t_2.K0(changed | 1));
                return Unit.INSTANCE;
            };
        }
    }
}
