/*
 * Builds the cloud render screen as a composable that keeps all its state in remembered slots, and
 * releases what that screen opened. On its first pass it makes one AudioStreamer, the screen's
 * states and one Virtualman, and it turns the Virtualman's init answer into either the ready text
 * or an error dialog, on the main dispatcher. The drive state enables the Record button only when
 * idle and restarts the countdown. The job, path and Virtualman states are passed on to the
 * coroutines, panel handlers and effects built here. releaseRender takes the same AudioStreamer,
 * job state and Virtualman state that the disposal effect and the back action are given.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;

import audio.AudioStreamer;

import app.compose.PanelContent;

import com.tencent.virtualman.Virtualman;
import com.tencent.virtualman.VirtualmanParams;
import com.tencent.virtualman.data.AssetVirtualmanParams;
import com.tencent.virtualman.net.WsListener;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * The cloud render screen (CloudRenderScreen) and its release (releaseRender).
 */
public final class CloudRenderScreenKt {
    private CloudRenderScreenKt() {}

    /** The cloud render screen's release: the drive job is cancelled, recording stops, the Virtualman is closed. */
    public static void releaseRender(AudioStreamer audioStreamer, B.g0_2 jobState, B.g0_2 virtualmanState) {
        // The job is cancelled before the Virtualman is closed, so it is not left running against
        // a closed Virtualman.
        Job job = (Job) jobState.getValue();
        if (job != null) job.cancel(null);
        // Both states are cleared, so a second call (for example back, then disposal) finds nulls
        // and only clears the recording flag again.
        jobState.setValue(null);
        audioStreamer.isRecording = false;
        Virtualman virtualman = (Virtualman) virtualmanState.getValue();
        if (virtualman != null) virtualman.close();
        virtualmanState.setValue(null);
    }

    /**
     * 云端渲染页面。The Virtualman of the saved settings, its status and first-frame notice, recording
     * from the microphone and the drive panel; leaving the screen, or back, releases it.
     *
     * @param onBack 点击返回按钮时回调
     */
    public static final void CloudRenderScreen(Function0 onBack, B.n_2 composer, int changed) {
        // A null onBack throws here, before anything is kept.
        Intrinsics.checkNotNullParameter(onBack, "onBack");
        B.r_2 composer2 = (B.r_2) composer;
        composer2.T(1548052386);
        Context context = (Context) composer2.m(i0.c0_2.b);
        composer2.S(-1306540227);
        // Each kept value follows this pattern: when the slot read gives B.m_2.a, a new value is
        // built and handed to c0. Any other value is the one kept before, so the AudioStreamer is
        // made once per screen.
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
        Object value4 = n.i0_2.d(composer2, false, -1306540040);
        if (value4 == B.m_2.a) {
            value4 = new B.E_2(B.t_2.U(composer2));
            composer2.c0(value4);
        }
        CoroutineScope scope = ((B.E_2) value4).a;
        Object value5 = n.i0_2.d(composer2, false, -1306539979);
        if (value5 == B.m_2.a) {
            value5 = B.t_2.v0("");
            composer2.c0(value5);
        }
        B.g0_2 messageState = (B.g0_2) value5;
        Object value6 = n.i0_2.d(composer2, false, -1306539918);
        if (value6 == B.m_2.a) {
            value6 = B.t_2.v0(false);
            composer2.c0(value6);
        }
        // Starts false; while true, the status line from messageState is shown.
        B.g0_2 loadingState = (B.g0_2) value6;
        Object value7 = n.i0_2.d(composer2, false, -1306539857);
        if (value7 == B.m_2.a) {
            value7 = B.t_2.v0(null);
            composer2.c0(value7);
        }
        // null means no error; any text here shows the error dialog further down.
        B.g0_2 errorState = (B.g0_2) value7;
        Object value8 = n.i0_2.d(composer2, false, -1306539796);
        if (value8 == B.m_2.a) {
            value8 = B.t_2.v0(false);
            composer2.c0(value8);
        }
        B.g0_2 firstFrameState = (B.g0_2) value8;
        Object value9 = n.i0_2.d(composer2, false, -1306539735);
        if (value9 == B.m_2.a) {
            // Starts IDLE; the Record button below is enabled only in this state.
            value9 = B.t_2.v0(InteractionState.IDLE);
            composer2.c0(value9);
        }
        B.g0_2 driveState = (B.g0_2) value9;
        Object value10 = n.i0_2.d(composer2, false, -1306539674);
        if (value10 == B.m_2.a) {
            value10 = B.t_2.v0(false);
            composer2.c0(value10);
        }
        B.g0_2 recordingState = (B.g0_2) value10;
        Object value11 = n.i0_2.d(composer2, false, -1306539613);
        if (value11 == B.m_2.a) {
            // Starts at 30, the countdown's length; its g() value is what the "Recording: N s"
            // line shows.
            value11 = new B.V0_2(30);
            composer2.c0(value11);
        }
        B.V0_2 countdownState = (B.V0_2) value11;
        Object value12 = n.i0_2.d(composer2, false, -1306539552);
        if (value12 == B.m_2.a) {
            value12 = B.t_2.v0(null);
            composer2.c0(value12);
        }
        // Stays null until a recorded file is found; a non-null path is shown as "Recorded: ...".
        B.g0_2 pathState = (B.g0_2) value12;
        Object value13 = n.i0_2.d(composer2, false, -1306539491);
        if (value13 == B.m_2.a) {
            // Once per screen: the Virtualman joins a session of the saved settings' asset virtual man.
            Virtualman virtualman = new Virtualman(context);
            // The origin can be overridden by the virtualman.origin system property; settings
            // never saved go in as "" from DemoSettings.
            VirtualmanParams params = new VirtualmanParams(DemoSettings.appKey(context), DemoSettings.accessToken(context), "", true,
                    System.getProperty("virtualman.origin", "https://gw.tvs.qq.com"), 3);
            AssetVirtualmanParams asset = new AssetVirtualmanParams();
            asset.setAssetVirtualmanKey(DemoSettings.assetVirtualmanKey(context));
            params.setAssetVirtualmanParams(asset);
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShowLoadingStateLambda(context, messageState, loadingState, null));
            // The SDK answers "success, ..." once the room is entered, else with its error text.
            virtualman.init(params, result -> {
                String text = String.valueOf(result);
                // A null result becomes the text "null", which does not start with "success" and
                // so is shown as an error.
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, text.startsWith("success")
                        ? new ShowResourceStringLambda(ready -> {
                            messageState.setValue(ready);
                            return Unit.INSTANCE;
                        }, context, null)
                        : new ShowTextAndHideFlagLambda(context, text, errorState, loadingState, null));
                return kotlin.Unit.INSTANCE;
            }, new WsListener());
            // The listener gets firstFrameState, whose true value shows the first-frame line.
            virtualman.setTRTCListener(new CloudRenderListener(scope, firstFrameState));
            // Clearing virtualmanState in releaseRender does not clear this slot, so this block
            // does not run again and no second Virtualman is made for the screen.
            virtualmanState.setValue(virtualman);
            value13 = virtualman;
            composer2.c0(value13);
        }
        composer2.s(false);

        // The key is the constant Unit.INSTANCE, so recompositions do not restart this effect.
        B.t_2.d(Unit.INSTANCE, new DisposableEffectFactory(audioStreamer, jobState, virtualmanState, 0), composer2);
        InteractionState driveStateValue = (InteractionState) driveState.getValue();
        boolean recording = (Boolean) recordingState.getValue();
        // The countdown restarts with each drive state: its 30 s running out, or a stop moving the state on, ends a recording.
        B.t_2.f(driveStateValue, new CountdownCoroutine(recordingState, countdownState), composer2);
        composer2.S(-1306539247);
        // Out of a recording, pathState holds the recorded file, when it has audio.
        if (!recording) {
            // Only entered while not recording, so the file is checked after a recording ends, not
            // while it is still being written.
            B.t_2.f(Unit.INSTANCE, new ModelFileCheck(audioStreamer, recordingState, pathState, null), composer2);
        }
        composer2.s(false);

        composer2.S(-483455358);
        // Opens the layout node holding the screen's content; the n.i0_2.j call further down
        // closes it.
        f0.I_2 columnMeasurePolicy = q.r_2.a(q.g_2.c, N.b_2.h, composer2);
        composer2.S(-1323940314);
        int hashCode = composer2.P;
        B.s0_2 currentCompositionLocalMap = composer2.p();
        h0.l_2.W.getClass();
        h0.j_2 factory = h0.k_2.b;
        J.b_2 composableLambda = androidx.compose.ui.layout.a_2.i(androidx.compose.foundation.layout.c_2.b);
        if (!(composer2.a instanceof B.e_2)) {
            B.t_2.f0();
            throw null;
        }
        composer2.U();
        if (composer2.O) {
            composer2.o(factory);
        } else {
            composer2.f0();
        }
        B.t_2.F0(composer2, columnMeasurePolicy, h0.k_2.e);
        B.t_2.F0(composer2, currentCompositionLocalMap, h0.k_2.d);
        if (composer2.O || !Intrinsics.areEqual(composer2.I(), hashCode)) {
            n.i0_2.f(hashCode, composer2, hashCode, h0.k_2.f);
        }
        n.i0_2.g(0, composableLambda, new B.M0_2(composer2), composer2, 2058660585);
        // The back button runs the same release as disposal before onBack, using the same three
        // objects.
        E1.y_2.e(new DisposeThenRunAction(onBack, audioStreamer, jobState, virtualmanState, 0), null, false, null, null, null, null, null, null, LocalRenderSingletons.backButtonContent, composer2, 805306368, 510);
        app.compose.z1_2.b("Cloud render", null, 0L, 0L, null, t0.l_2.e, null, 0L, null, new z0.i_2(3), 0L, 0, false, 0, 0, null, ((app.compose.C1_2) composer2.m(app.compose.D1_2.a)).h, composer2, 196992, 0, 64990);

        composer2.S(-1306538960);
        // The status line shows while loading: connecting, then ready; an error hides it for the dialog.
        if ((Boolean) loadingState.getValue()) {
            app.compose.z1_2.b((String) messageState.getValue(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
        }
        if ((Boolean) firstFrameState.getValue()) {
            app.compose.z1_2.b("First video frame received", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
        }
        Virtualman virtualman = (Virtualman) virtualmanState.getValue();
        if (virtualman != null) {
            // Mode 8 returns its captured object cast to View, so the Virtualman itself is the
            // view placed here; nothing is placed once release has cleared the state.
            C0.j_2.a(new CapturedValueLambda(8, virtualman), n.i0_2.o(), null, composer2, 48, 4);
        }
        if (recording) {
            app.compose.z1_2.b("Recording: " + countdownState.g() + " s", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
        }
        String path = (String) pathState.getValue();
        if (path != null) {
            app.compose.z1_2.b("Recorded: " + path, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
        }
        composer2.s(false);
        // StartRecordingCoroutine gets recordingState twice, in the third and last positions, so
        // both arguments refer to the one state.
        E1.y_2.e(() -> BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartRecordingCoroutine(audioStreamer, scope, recordingState, driveState, context, recordingState)),
                null, driveStateValue == InteractionState.IDLE, null, null, null, null, null, null,
                (rowScope, c, flags) -> new ContentComposable("Record", 0).invoke(c, flags), composer2, 0, 504);
        // Path choices and stopping are both handled with driveState and jobState, so the panel
        // and the Record button see the same drive state.
        DrivePanelKt.DrivePanel(audioStreamer, driveStateValue, new PathSelectHandler(scope, virtualmanState, audioStreamer, driveState, jobState, 0),
                new StopSessionAction(driveState, jobState, virtualmanState, 0), null, composer2, 3080, 16);
        n.i0_2.j(composer2, false, true, false, false);

        String errorMessage = (String) errorState.getValue();
        if (errorMessage != null) {
            // The dialog stays up as long as errorState holds text.
            z.q_2.a(new ResetStateAction(errorState, 1), B.t_2.P(composer2, -1306538622, new PanelContent(errorState, 1)), null, null, null, LocalRenderSingletons.errorDialogTitle, B.t_2.P(composer2, -1306538590, new ContentComposable(errorMessage, 2)), null, 0L, 0L, 0L, 0L, 0.0f, null, composer2, 1769526, 0, 16284);
        }

        B.x0_2 endRestartGroup = composer2.u();
        // When the group can restart, it gets a ComposableWrapper holding onBack and changed, so
        // this screen can run again with the same arguments.
        if (endRestartGroup != null) {
            endRestartGroup.d = new ComposableWrapper(onBack, changed, 0);
        }
    }
}
