package n1;

import android.content.Context;
import android.content.SharedPreferences;

import audio.AudioStreamer;

import com.tencent.calveno_2d_demo.ContentComposable;
import com.tencent.calveno_2d_demo.InteractionState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * R8 merged Compose's stringResource with some of the app's own code into this class: the app part
 * reads the settings the PARAM_CONFIG screen keeps (O, M, P, S) and draws the drive panel (g).
 */
public final class h_2 {
    private h_2() {}

    /** stringResource */
    public static String G0(int resId, B.n_2 composer) {
        return ((Context) ((B.r_2) composer).m(i0.c0_2.b)).getString(resId);
    }

    /** The settings PARAM_CONFIG saves; O, M and P read the app key, access token and asset key ("" when unset). */
    public static SharedPreferences S(Context context) {
        return context.getSharedPreferences("demo_settings", Context.MODE_PRIVATE);
    }

    public static String O(Context context) {
        return S(context).getString("app_key", "");
    }

    public static String M(Context context) {
        return S(context).getString("access_token", "");
    }

    public static String P(Context context) {
        return S(context).getString("asset_virtualman_key", "");
    }

    /**
     * The drive panel: start hands onStart the streamer's PCM file while the state is idle; stop
     * calls onStop once a drive is under way.
     */
    public static void g(AudioStreamer streamer, InteractionState state, Function1 onStart, Function0 onStop,
            N.q_2 modifier, B.r_2 composer, int changed, int defaults) {
        composer.S(-1096540126);
        E1.y_2.e(() -> onStart.invoke(streamer.file.getAbsolutePath()), modifier, state == InteractionState.IDLE,
                null, null, null, null, null, null, (scope, c, flags) -> new ContentComposable("Start", 0).invoke(c, flags),
                composer, 0, 504);
        E1.y_2.e(onStop, modifier, state != InteractionState.IDLE, null, null, null, null, null, null,
                (scope, c, flags) -> new ContentComposable("Stop", 0).invoke(c, flags), composer, 0, 504);
        composer.s(false);
    }
}
