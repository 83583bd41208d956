package l1;

import android.content.Context;

import audio.AudioStreamer;

import com.tencent.calveno_2d_demo.ComposableWrapper;
import com.tencent.calveno_2d_demo.DisposableEffectFactory;
import com.tencent.calveno_2d_demo.DisposeThenRunAction;
import com.tencent.calveno_2d_demo.LocalRenderSingletons;
import com.tencent.virtualman.Virtualman;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * R8 merged Kotlin's ResultKt and ByteStreamsKt and kotlinx.coroutines' launch (the library part,
 * handing on to the libraries) with the app's cloud render screen (b) and its release (i).
 */
public final class b_2 {
    private b_2() {}

    /** throwOnFailure */
    public static void L0(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
    }

    /** copyTo */
    public static long N(InputStream in, OutputStream out) {
        return kotlin.io.ByteStreamsKt.copyTo(in, out, 8192);
    }

    /** launch$default: mask bit 1 defaults the context, bit 2 the start. */
    public static E1.U_2 q0(E1.x scope, CoroutineContext context, int start, Function2 block, int mask) {
        return new E1.U_2(BuildersKt.launch(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context,
                (mask & 2) != 0 ? CoroutineStart.DEFAULT : CoroutineStart.values()[start], block));
    }

    /** The cloud render screen's release: the drive job is cancelled, recording stops, the Virtualman is closed. */
    public static void i(AudioStreamer audioStreamer, B.g0_2 jobState, B.g0_2 virtualmanState) {
        E1.U_2 job = (E1.U_2) jobState.getValue();
        if (job != null) job.a(null);
        jobState.setValue(null);
        audioStreamer.isRecording = false;
        Virtualman virtualman = (Virtualman) virtualmanState.getValue();
        if (virtualman != null) virtualman.close();
        virtualmanState.setValue(null);
    }

    /**
     * 云端渲染页面。So far the back button and the title; leaving the screen, or back, releases it.
     *
     * @param onBack 点击返回按钮时回调
     */
    public static final void b(u1.a_2 onBack, B.n_2 composer, int changed) {
        n1.h_2.r("onBack", onBack);
        B.r_2 composer2 = (B.r_2) composer;
        composer2.T(1548052386);
        Context context = (Context) composer2.m(i0.c0_2.b);
        composer2.S(-1306540227);
        Object value = composer2.I();
        if (value == B.m_2.a) {
            value = new AudioStreamer(context);
            composer2.c0(value);
        }
        AudioStreamer audioStreamer = (AudioStreamer) value;
        Object value2 = n.i0_2.d(composer2, false, -1306540162);
        if (value2 == B.m_2.a) {
            value2 = B.t_2.v0(null);
            composer2.c0(value2);
        }
        B.g0_2 jobState = (B.g0_2) value2;
        Object value3 = n.i0_2.d(composer2, false, -1306540101);
        if (value3 == B.m_2.a) {
            value3 = B.t_2.v0(null);
            composer2.c0(value3);
        }
        B.g0_2 virtualmanState = (B.g0_2) value3;
        composer2.s(false);

        B.t_2.d(j1.k_2.a, new DisposableEffectFactory(audioStreamer, jobState, virtualmanState, 0), composer2);
        E1.y_2.e(new DisposeThenRunAction(onBack, audioStreamer, jobState, virtualmanState, 0), null, false, null, null, null, null, null, null, LocalRenderSingletons.backButtonContent, composer2, 805306368, 510);
        app.compose.z1_2.b("Cloud render", null, 0L, 0L, null, t0.l_2.e, null, 0L, null, new z0.i_2(3), 0L, 0, false, 0, 0, null, ((app.compose.C1_2) composer2.m(app.compose.D1_2.a)).h, composer2, 196992, 0, 64990);

        B.x0_2 endRestartGroup = composer2.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = new ComposableWrapper(onBack, changed, 0);
        }
    }
}
