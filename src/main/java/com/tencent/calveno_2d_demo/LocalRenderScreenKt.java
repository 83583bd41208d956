/*
 * Builds the local render screen and the helpers it relies on: a shared HTTP client, a signed
 * request URL, an asynchronous POST whose reply goes to a callback, zip extraction and recursive
 * asset copying. LocalRenderScreen reads credentials from DemoSettings and preferences, keeps a
 * set of state holders across passes, and hands credentials and holders to PerformanceTestRunner.
 * It then lays out a title row above a container showing the render view, loading and finished
 * overlays, a drive panel and an error dialog, each driven by one of those holders. releaseRender
 * takes the same streamer, job holder and controller holder that the disposal effect and the back
 * button receive.
 */
package com.tencent.calveno_2d_demo;

import B.M0_2;
import B.x0_2;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Log;

import androidx.compose.foundation.layout.FillElement;
import androidx.compose.ui.res.StringResources_androidKt;

import audio.AudioStreamer;

import com.tencent.virtualhuman_2d_sdk.CalveNoController;
import com.tencent.virtualhuman_2d_sdk.CalveNoTextureView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import app.compose.C1_2;
import app.compose.D1_2;
import app.compose.H0_2;
import app.compose.z1_2;

import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public abstract class LocalRenderScreenKt {
    /**
     * Shared by every getImageByAnchor call and built once in the static initializer below, so all
     * requests use the same timeouts.
     */
    public static final OkHttpClient httpClient;

    static {
        // The connect, read and write timeouts are set to 10, 60 and 30 seconds respectively before
        // the client is built. Changing them after construction would not affect httpClient.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        Intrinsics.checkNotNullParameter(unit, "unit");
        builder.connectTimeout(10L, unit);
        builder.readTimeout(60L, unit);
        builder.writeTimeout(30L, unit);
        httpClient = builder.build();
    }

    /**
     * 本地渲染页面。
     *
     * @param onBack 点击返回按钮时回调
     */
    public static final void LocalRenderScreen(Function0 onBack, B.n_2 composer, int changed) {
        Intrinsics.checkNotNullParameter(onBack, "onBack");
        B.r_2 composer2 = (B.r_2) composer;
        composer2.T(-335684505);

        // Recomputes the change bits for onBack. If the caller supplied no bits for it (changed &
        // 14 == 0), composer2.i(onBack) decides: true adds 4, false adds 2. Example: changed = 0
        // and i(onBack) false gives dirty = 2.
        int dirty = (changed & 14) == 0 ? (composer2.i(onBack) ? 4 : 2) | changed : changed;
        // The body is skipped only when the masked bits equal exactly 2, meaning onBack was
        // reported unchanged, and composer2.z() is true. With dirty = 4 the whole screen is
        // rebuilt.
        if ((dirty & 11) == 2 && composer2.z()) {
            composer2.N();
        } else {
            // This context feeds DemoSettings, the preference reads, the AudioStreamer and
            // PerformanceTestRunner, so all of them see the same context.
            Context context = (Context) composer2.m(i0.c0_2.b);
            composer2.S(773894976);
            composer2.S(-492369756);
            Object value = composer2.I();
            // Create-once step: a value read back through I() that still equals the sentinel
            // B.m_2.a is built and stored with c0. Later passes get the stored object back, so
            // scope stays the same between passes.
            if (value == B.m_2.a) {
                value = new B.E_2(B.t_2.U(composer2));
                composer2.c0(value);
            }
            CoroutineScope scope = ((B.E_2) value).a;
            composer2.s(false);
            composer2.s(false);
            // These three settings are read again on every pass that is not skipped. They reach
            // only PerformanceTestRunner.
            String appKey = DemoSettings.appKey(context);
            String accessToken = DemoSettings.accessToken(context);
            String assetVirtualmanKey = DemoSettings.assetVirtualmanKey(context);
            // app_id / secret_key 为空白时按空串处理
            String storedAppId = DemoSettings.prefs(context).getString("app_id", "");
            // Extra guard so that a null from the preferences never reaches isBlank below.
            if (storedAppId == null) {
                storedAppId = "";
            }
            String appId = StringsKt.isBlank(storedAppId) ? "" : storedAppId;
            String storedSecretKey = DemoSettings.prefs(context).getString("secret_key", "");
            if (storedSecretKey == null) {
                storedSecretKey = "";
            }
            String secretKey = StringsKt.isBlank(storedSecretKey) ? "" : storedSecretKey;

            composer2.S(-914675404);
            Object value2 = composer2.I();
            if (value2 == B.m_2.a) {
                // loadingState starts as empty text and is shown as the status line of the loading
                // overlay.
                value2 = B.t_2.v0("");
                composer2.c0(value2);
            }
            B.g0_2 loadingState = (B.g0_2) value2;

            // The create-once step repeats for each holder below. The initial values give the
            // first screen: loading true, progress -1 (bar hidden), no error, not running, not
            // done, interaction IDLE, and no job, controller or view.
            Object value3 = n.i0_2.d(composer2, false, -914675351);
            if (value3 == B.m_2.a) {
                value3 = B.t_2.v0(true);
                composer2.c0(value3);
            }
            B.g0_2 isLoadingState = (B.g0_2) value3;

            Object value4 = n.i0_2.d(composer2, false, -914675289);
            if (value4 == B.m_2.a) {
                value4 = B.t_2.v0(-1);
                composer2.c0(value4);
            }
            B.g0_2 progressState = (B.g0_2) value4;

            Object value5 = n.i0_2.d(composer2, false, -914675233);
            if (value5 == B.m_2.a) {
                value5 = B.t_2.v0(null);
                composer2.c0(value5);
            }
            B.g0_2 renderErrorState = (B.g0_2) value5;

            Object value6 = n.i0_2.d(composer2, false, -914675168);
            if (value6 == B.m_2.a) {
                value6 = B.t_2.v0(false);
                composer2.c0(value6);
            }
            B.g0_2 isRunningState = (B.g0_2) value6;

            Object value7 = n.i0_2.d(composer2, false, -914675098);
            if (value7 == B.m_2.a) {
                value7 = B.t_2.v0(false);
                composer2.c0(value7);
            }
            B.g0_2 isDoneState = (B.g0_2) value7;

            Object value8 = n.i0_2.d(composer2, false, -914675041);
            if (value8 == B.m_2.a) {
                value8 = B.t_2.v0(InteractionState.IDLE);
                composer2.c0(value8);
            }
            B.g0_2 interactionState = (B.g0_2) value8;

            Object value9 = n.i0_2.d(composer2, false, -914674976);
            if (value9 == B.m_2.a) {
                value9 = B.t_2.v0(null);
                composer2.c0(value9);
            }
            B.g0_2 callbackState = (B.g0_2) value9;

            Object value10 = n.i0_2.d(composer2, false, -914674892);
            if (value10 == B.m_2.a) {
                // One AudioStreamer per screen is created here and kept. It is shared with the
                // disposal effect, the back button action, the drive panel and its start callback,
                // so all of them act on the same instance.
                value10 = new AudioStreamer(context);
                composer2.c0(value10);
            }
            AudioStreamer audioStreamer = (AudioStreamer) value10;

            Object value11 = n.i0_2.d(composer2, false, -914674827);
            if (value11 == B.m_2.a) {
                value11 = B.t_2.v0(null);
                composer2.c0(value11);
            }
            B.g0_2 renderControllerState = (B.g0_2) value11;

            Object value12 = n.i0_2.d(composer2, false, -914674746);
            if (value12 == B.m_2.a) {
                value12 = B.t_2.v0(null);
                composer2.c0(value12);
            }
            B.g0_2 renderViewState = (B.g0_2) value12;
            composer2.s(false);

            Unit unit = Unit.INSTANCE;
            // Receives the streamer, the job holder and the controller holder, which are the same
            // three inputs releaseRender takes. The key is the constant Unit.
            B.t_2.d(unit, new DisposableEffectFactory(audioStreamer, callbackState, renderControllerState, 1), composer2);

            // loadingState, isLoadingState, isDoneState, isRunningState and renderViewState go to
            // no other object in this file. Any change to them therefore comes from this runner or
            // from code outside the file, and the file itself only reads them.
            B.t_2.f(unit, new PerformanceTestRunner(context, appKey, accessToken, assetVirtualmanKey, appId, secretKey, scope, loadingState, progressState, renderErrorState, isLoadingState, isDoneState, renderControllerState, renderViewState, isRunningState, interactionState), composer2);

            N.n_2 modifier = N.n_2.b;
            FillElement fillMaxSize = androidx.compose.foundation.layout.c_2.b;
            long background = T.r_2.b;
            n.I_2 shape = T.F_2.a;
            N.q_2 columnModifier = androidx.compose.foundation.a_2.b(fillMaxSize, background, shape);

            // Every container below follows the same sequence: open group, create or reuse a node,
            // set measure policy, set locals and update the key hash. Each S(...) opened here is
            // matched by s(...) calls further down, so adding or removing one without its partner
            // changes the nesting.
            composer2.S(-483455358);
            q.b_2 verticalTop = q.g_2.c;
            f0.I_2 columnMeasurePolicy = q.r_2.a(verticalTop, N.b_2.h, composer2);

            composer2.S(-1323940314);
            int hashCode = composer2.P;
            B.s0_2 currentCompositionLocalMap = composer2.p();
            h0.l_2.W.getClass();
            h0.j_2 factory = h0.k_2.b;
            J.b_2 composableLambda = androidx.compose.ui.layout.a_2.i(columnModifier);
            B.e_2 applier = composer2.a;
            if (!(applier instanceof B.e_2)) {
                B.t_2.f0();
                throw null;
            }
            composer2.U();
            // Here composer2.O chooses between building a new node with factory and taking the
            // f0() path. The same branch recurs in every container.
            if (composer2.O) {
                composer2.o(factory);
            } else {
                composer2.f0();
            }
            h0.i_2 setMeasurePolicy = h0.k_2.e;
            B.t_2.F0(composer2, columnMeasurePolicy, setMeasurePolicy);

            h0.i_2 setCurrentCompositionLocalMap = h0.k_2.d;
            B.t_2.F0(composer2, currentCompositionLocalMap, setCurrentCompositionLocalMap);

            h0.i_2 setCompositeKeyHash = h0.k_2.f;
            // The key hash is written only when O is set or the stored value differs from
            // hashCode, so an unchanged hash is not written again.
            if (composer2.O || !Intrinsics.areEqual(composer2.I(), hashCode)) {
                n.i0_2.f(hashCode, composer2, hashCode, setCompositeKeyHash);
            }
            n.i0_2.g(0, composableLambda, new M0_2(composer2), composer2, 2058660585);

            FillElement fillMaxSize2 = androidx.compose.foundation.layout.c_2.a;
            N.q_2 clipShape = androidx.compose.foundation.a_2.b(fillMaxSize2, background, shape);
            float pad4 = 4;
            N.q_2 paddedAppBarModifier = androidx.compose.foundation.layout.b_2.k(clipShape, pad4, pad4);
            N.h_2 centerVertically = N.b_2.f;

            composer2.S(693286680);
            // Opens the title row. Its children are the back button, the title text and a trailing
            // spacer.
            f0.I_2 rowMeasurePolicy = q.Z_2.a(q.g_2.a, centerVertically, composer2);

            composer2.S(-1323940314);
            int rowHashCode = composer2.P;
            B.s0_2 rowCompositionLocalMap = composer2.p();
            J.b_2 rowComposableLambda = androidx.compose.ui.layout.a_2.i(paddedAppBarModifier);
            if (!(applier instanceof B.e_2)) {
                B.t_2.f0();
                throw null;
            }
            composer2.U();
            if (composer2.O) {
                composer2.o(factory);
            } else {
                composer2.f0();
            }
            B.t_2.F0(composer2, rowMeasurePolicy, setMeasurePolicy);
            B.t_2.F0(composer2, rowCompositionLocalMap, setCurrentCompositionLocalMap);
            if (composer2.O || !Intrinsics.areEqual(composer2.I(), rowHashCode)) {
                n.i0_2.f(rowHashCode, composer2, rowHashCode, setCompositeKeyHash);
            }
            n.i0_2.g(0, rowComposableLambda, new M0_2(composer2), composer2, 2058660585);

            q.b0_2 rowScope = q.b0_2.a;

            // The back action gets onBack together with the streamer, job holder and controller
            // holder. Tapping back therefore has access to the same cleanup inputs as the disposal
            // effect.
            E1.y_2.e(new DisposeThenRunAction(onBack, audioStreamer, callbackState, renderControllerState, 1), null, false, null, null, null, null, null, null, LocalRenderSingletons.backButtonContent, composer2, 805306368, 510);

            long textColor = T.r_2.c;
            // The title comes from R.string.local_render_title and uses textColor T.r_2.c. The
            // same color is used for every overlay text below.
            z1_2.b(
                    StringResources_androidKt.stringResource(R.string.local_render_title, composer2),
                    n.i0_2.p(rowScope),
                    textColor,
                    0L,
                    null,
                    t0.l_2.e,
                    null,
                    0L,
                    null,
                    new z0.i_2(3),
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    ((C1_2) composer2.m(D1_2.a)).h,
                    composer2, 196992, 0, 64984);
            androidx.compose.foundation.layout.b_2.b(androidx.compose.foundation.layout.c_2.g(modifier, 48), composer2);

            // These four calls close the row groups opened above in reverse order. The column is
            // still open.
            composer2.s(false);
            composer2.s(true);

            composer2.s(false);
            composer2.s(false);

            N.q_2 weightModifier = androidx.compose.foundation.a_2.b(n.i0_2.o(), background, shape);

            // Opens the content container. Its children are added in this order: render view,
            // loading overlay, finished overlay.
            composer2.S(733328855);
            f0.I_2 boxMeasurePolicy = q.m_2.c(N.b_2.a, false, composer2);

            composer2.S(-1323940314);
            int boxHashCode = composer2.P;
            B.s0_2 boxCompositionLocalMap = composer2.p();
            J.b_2 boxComposableLambda = androidx.compose.ui.layout.a_2.i(weightModifier);
            if (!(applier instanceof B.e_2)) {
                B.t_2.f0();
                throw null;
            }
            composer2.U();
            if (composer2.O) {
                composer2.o(factory);
            } else {
                composer2.f0();
            }
            B.t_2.F0(composer2, boxMeasurePolicy, setMeasurePolicy);
            B.t_2.F0(composer2, boxCompositionLocalMap, setCurrentCompositionLocalMap);
            if (composer2.O || !Intrinsics.areEqual(composer2.I(), boxHashCode)) {
                n.i0_2.f(boxHashCode, composer2, boxHashCode, setCompositeKeyHash);
            }
            n.i0_2.g(0, boxComposableLambda, new M0_2(composer2), composer2, 2058660585);

            composer2.S(-217896099);
            // The render view appears only when isRunningState is true and renderViewState holds a
            // view. If either is missing, nothing is drawn in this slot.
            if (((Boolean) isRunningState.getValue()).booleanValue()) {
                CalveNoTextureView view = (CalveNoTextureView) renderViewState.getValue();
                if (view != null) {
                    C0.j_2.a(new CapturedValueLambda(
                            8,
                            view
                    ), fillMaxSize, null, composer2, 48, 4);
                }
            }
            composer2.s(false);

            composer2.S(-217895931);
            N.g_2 centerHorizontally = N.b_2.i;
            // The loading overlay is driven only by isLoadingState. That holder starts true, so
            // the overlay shows before anything else has run.
            if (isLoading(isLoadingState)) {
                float fillFraction = 0.7F;
                long overlayColor = T.r_2.b(background, fillFraction);

                N.q_2 loadingContainerModifier = androidx.compose.foundation.a_2.b(
                        fillMaxSize,
                        overlayColor,
                        shape
                );

                // This container uses padding 32, and the finished overlay below uses the same
                // value. Change them together to keep the two overlays aligned.
                int padding = 32;
                N.q_2 paddedModifier = androidx.compose.foundation.layout.b_2.j(loadingContainerModifier, padding);

                composer2.S(-483455358);
                f0.I_2 horizontalStart = q.r_2.a(verticalTop, centerHorizontally, composer2);

                composer2.S(-1323940314);
                int vHash = composer2.P;
                B.s0_2 vCLM = composer2.p();
                J.b_2 vComposableLambda = androidx.compose.ui.layout.a_2.i(paddedModifier);
                if (!(applier instanceof B.e_2)) {
                    B.t_2.f0();
                    throw null;
                }
                composer2.U();
                if (composer2.O) {
                    composer2.o(factory);
                } else {
                    composer2.f0();
                }
                B.t_2.F0(composer2, horizontalStart, setMeasurePolicy);
                B.t_2.F0(composer2, vCLM, setCurrentCompositionLocalMap);
                if (composer2.O || !Intrinsics.areEqual(composer2.I(), vHash)) {
                    n.i0_2.f(vHash, composer2, vHash, setCompositeKeyHash);
                }
                vComposableLambda.invoke(new M0_2(composer2), composer2, Integer.valueOf(0));

                composer2.S(2058660585);
                androidx.compose.foundation.layout.b_2.b(n.i0_2.o(), composer2);

                // The indicator is drawn whenever the overlay is shown, separately from the
                // progress bar below.
                H0_2.a((N.q_2) null, textColor, 0.0f, 0L, 0, composer2, 48, 29);
                androidx.compose.foundation.layout.b_2.b(androidx.compose.foundation.layout.c_2.c(modifier, 16), composer2);

                // Main status text
                z1_2.b((String) loadingState.getValue(), null, textColor, 0L, null, null, null, 0L, null, new z0.i_2(3), 0L, 0, false, 0, 0, null, ((C1_2) composer2.m(D1_2.a)).k, composer2, 384, 0, 65018);

                // Progress bar (0-100)
                composer2.S(1836558678);
                int pct = ((Number) progressState.getValue()).intValue();
                // The range check hides the bar for the initial -1 and for any value above 100.
                // Example: 42 shows the bar and "42%", while 101 shows only the spinner and status
                // text.
                if (pct >= 0 && pct <= 100) {
                    androidx.compose.foundation.layout.b_2.b(androidx.compose.foundation.layout.c_2.c(modifier, 12), composer2);
                    composer2.S(1836558854);
                    Object tvValue = composer2.I();
                    if (tvValue == B.m_2.a) {
                        // The action handed to the bar is built once and kept through the
                        // create-once step, so it is not rebuilt on each progress change.
                        tvValue = new ResetStateAction(progressState, 7);
                        composer2.c0(tvValue);
                    }
                    composer2.s(false);

                    H0_2.b((Function0) tvValue, fillMaxSize2, textColor, 0L, 0, composer2, 438, 24);

                    // Percentage text
                    androidx.compose.foundation.layout.b_2.b(androidx.compose.foundation.layout.c_2.c(modifier, pad4), composer2);
                    // Reads progressState again. Within one pass this is the same value as pct.
                    z1_2.b(((Number) progressState.getValue()).intValue() + "%", null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((C1_2) composer2.m(D1_2.a)).l, composer2, 384, 0, 65530);
                }
                composer2.s(false);

                androidx.compose.foundation.layout.b_2.b(n.i0_2.o(), composer2);

                composer2.s(false);
                composer2.s(true);
                composer2.s(false);
                composer2.s(false);
            }
            composer2.s(false);

            composer2.S(-1157641219);
            // Checked separately from isLoadingState. If both holders are true, both overlays are
            // composed in the same container.
            if (isFinished(isDoneState)) {
                float fractionToFill = 0.85F;
                long overlayColor = T.r_2.b(background, fractionToFill);
                N.q_2 contentModifier = androidx.compose.foundation.a_2.b(fillMaxSize, overlayColor, shape);
                N.q_2 paddedModifier = androidx.compose.foundation.layout.b_2.j(contentModifier, 32);
                composer2.S(-483455358);
                f0.I_2 horizontalStart = q.r_2.a(verticalTop, centerHorizontally, composer2);
                composer2.S(-1323940314);
                int vHash = composer2.P;
                B.s0_2 vCLM = composer2.p();
                J.b_2 vComposableLambda = androidx.compose.ui.layout.a_2.i(paddedModifier);
                if (!(applier instanceof B.e_2)) {
                    B.t_2.f0();
                    throw null;
                }
                composer2.U();
                if (composer2.O) {
                    composer2.o(factory);
                } else {
                    composer2.f0();
                }
                B.t_2.F0(composer2, horizontalStart, setMeasurePolicy);
                B.t_2.F0(composer2, vCLM, setCurrentCompositionLocalMap);
                if (composer2.O || !Intrinsics.areEqual(composer2.I(), vHash)) {
                    n.i0_2.f(vHash, composer2, vHash, setCompositeKeyHash);
                }
                vComposableLambda.invoke(new M0_2(composer2), composer2, Integer.valueOf(0));
                composer2.S(2058660585);
                androidx.compose.foundation.layout.b_2.b(n.i0_2.o(), composer2);
                // The finished text comes from R.string.local_render_finished, with the same
                // layout and padding as the loading overlay.
                z1_2.b(StringResources_androidKt.stringResource(R.string.local_render_finished, composer2), null, textColor, 0L, null, null, null, 0L, null, new z0.i_2(3), 0L, 0, false, 0, 0, null, ((C1_2) composer2.m(D1_2.a)).j, composer2, 384, 0, 65018);
                androidx.compose.foundation.layout.b_2.b(n.i0_2.o(), composer2);
                composer2.s(false);
                composer2.s(true);
                composer2.s(false);
                composer2.s(false);
            }
            // Closes the content container and the groups around the overlays before the drive
            // panel is added beneath them.
            n.i0_2.j(composer2, false, false, true, false);
            composer2.s(false);

            composer2.S(-914669402);
            // The drive panel shows only while running. Its start callback is built anew on every
            // pass, while the stop action is built once and kept.
            if (((Boolean) isRunningState.getValue()).booleanValue()) {
                InteractionState interactionStateValue = (InteractionState) interactionState.getValue();
                PathSelectHandler onStartCallback = new PathSelectHandler(scope, renderControllerState, audioStreamer, interactionState, callbackState, 1);
                composer2.S(-1157639489);
                Object tvValue = composer2.I();
                if ((tvValue == B.m_2.a)) {
                    // Kept across passes: it captures only holders, and the create-once step keeps
                    // the same holders alive, so the stored action stays valid.
                    tvValue = new StopSessionAction(interactionState, callbackState, renderControllerState, 1);
                    composer2.c0(tvValue);
                }
                composer2.s(false);
                DrivePanelKt.DrivePanel(audioStreamer, interactionStateValue, onStartCallback, (Function0) tvValue, null, composer2, 3080, 16);
            }
            n.i0_2.j(composer2, false, false, true, false);
            composer2.s(false);

            String errorMessageValue = (String) renderErrorState.getValue();
            // The dialog is shown whenever an error message is set. Its dismiss action is built
            // once from renderErrorState, and the title is the fixed
            // LocalRenderSingletons.errorDialogTitle.
            if (errorMessageValue != null) {
                composer2.S(-1157639185);
                Object tvValue = composer2.I();
                if ((tvValue == B.m_2.a)) {
                    tvValue = new ResetStateAction(renderErrorState, 8);
                    composer2.c0(tvValue);
                }
                composer2.s(false);
                z.q_2.a((Function0) tvValue, B.t_2.P(composer2, 561411377, new PanelContentLambda(renderErrorState, 3)), null, null, null, LocalRenderSingletons.errorDialogTitle, B.t_2.P(composer2, 35409654, new ContentComposable(errorMessageValue, 2)), null, 0L, 0L, 0L, 0L, 0.0f, null, composer2, 1769526, 0, 16284);
            }
        }
        // When the composer returns a restart scope, it gets a ComposableWrapper carrying the
        // original onBack and changed. The screen can then be re-entered with the same arguments.
        x0_2 endRestartGroup = composer2.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = new ComposableWrapper(onBack, changed, 1);
        }
    }

    public static final boolean isFinished(B.g0_2 isDoneState) {
        // Unboxes the held Boolean. The holder is created with true/false, so unboxing does not
        // meet null here.
        return (Boolean) isDoneState.getValue();
    }

    public static final boolean isLoading(B.g0_2 isLoadingState) {
        // Same unboxing as isFinished, applied to the loading holder, which starts as true.
        return (Boolean) isLoadingState.getValue();
    }

    /**
     * 取消当前任务、复位 audioStreamer 标志并停止渲染控制器。
     */
    public static final void releaseRender(AudioStreamer audioStreamer, B.g0_2 callbackState, B.g0_2 renderControllerState) {
        // The job is cancelled before the controller stops. Both holders are then cleared, so a
        // second call finds nulls and does nothing to the job or controller.
        Job callback = (Job) callbackState.getValue();
        if (callback != null) {
            callback.cancel(null);
        }
        callbackState.setValue(null);
        // Only the flag is reset here; the streamer object itself stays in use by the screen.
        if (audioStreamer.isRecording) audioStreamer.isRecording = false;
        CalveNoController vc = (CalveNoController) renderControllerState.getValue();
        if (vc != null) vc.stop();
        renderControllerState.setValue(null);
    }

    /** 生成带 HmacSHA256 签名的 getimagebyanchor 接口 URL；参数为空或签名失败时返回空串。 */
    public static final String buildSignedUrl(String appKey, String accessToken) {
        // The origin can be replaced through the calveno.anchor.origin system property, while the
        // path is fixed.
        String base = System.getProperty("calveno.anchor.origin", "https://gw.tvs.qq.com") + "/v2/ivh/crmserver/customerassetservice/getimagebyanchor";
        // A blank appKey or accessToken returns "" before any signing. getImageByAnchor then fails
        // while building the request and reports null.
        if (StringsKt.isBlank(appKey) || StringsKt.isBlank(accessToken)) {
            return "";
        }
        // The timestamp is in whole seconds: 12,345,678 ms becomes 12345. The signature covers
        // exactly this string, so changing the field order or format changes the signature.
        String qS = "appkey=" + appKey + "&timestamp=" + (System.currentTimeMillis() / 1000);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // accessToken is the HMAC key, taken as UTF-8 bytes. The message is the query string
            // built above.
            mac.init(new SecretKeySpec(
                    accessToken.getBytes(Charsets.UTF_8), "HmacSHA256"));
            byte[] sigBytes = mac.doFinal(qS.getBytes(Charsets.UTF_8));
            String sig = Base64.encodeToString(sigBytes, Base64.NO_WRAP);
            // Base64 output may contain '+', '/' and '=', so it is URL-encoded before it is placed
            // in the query.
            String encSig = URLEncoder.encode(sig, "UTF-8");
            return base + "?" + qS + "&signature=" + encSig;
        } catch (Exception e1) {
            // Any signing failure is logged, and control falls through to the empty-string return
            // below.
            Log.e("LocalRenderScreen", "buildSignedUrl failed: " + e1.getMessage());
        }
        return "";
    }

    /** POST {@code VirtualmanTypeCode/VirtualmanKey/PageIndex/PageSize} 到 getimagebyanchor 接口，结果交给 onResult；构造请求失败时回调 null。 */
    public static final void getImageByAnchor(String url, String anchorId, CapturedValueLambda onResult) {
        try {
            JSONObject reqPayload = new JSONObject();
            // The type code is fixed, and only the first page of up to 10 items is requested for
            // the given anchorId.
            reqPayload.put("VirtualmanTypeCode", "small_sample_lite_2d");
            reqPayload.put("VirtualmanKey", anchorId);
            reqPayload.put("PageIndex", 1);
            reqPayload.put("PageSize", 10);

            JSONObject body = new JSONObject();
            // The body always has an empty Header object next to Payload.
            body.put("Header", new JSONObject());
            body.put("Payload", reqPayload);
            String reqBody = body.toString();

            Log.d("LocalRenderScreen", "getImageByAnchor request url: " + url);
            Log.d("LocalRenderScreen", "getImageByAnchor request body: " + reqBody);

            RequestBody requestBody = RequestBody.create(reqBody, MediaType.get("application/json; charset=utf-8"));

            Request.Builder request = new Request.Builder();
            request.url(url);
            request.addHeader("Content-Type", "application/json;charset=utf-8");
            request.post(requestBody);

            Request builtRequest = request.build();

            // Once enqueued, the result reaches onResult through ImageByAnchorCallback, not from
            // this method.
            httpClient.newCall(builtRequest).enqueue(new ImageByAnchorCallback(0, onResult));
        } catch (Exception e1) {
            // Runs on the calling thread, and onResult gets null at once. This includes an empty
            // url from buildSignedUrl, because OkHttp rejects it when the url is set.
            Log.e("LocalRenderScreen", "getImageByAnchor build failed", e1);
            onResult.invoke(null);
        }
    }

    /** 把 zip 解压到指定目录；带 zip-slip 路径校验，跳过 __MACOSX / .DS_Store 条目。 */
    public static final void unzip(File zipFile, File dest) throws IOException {
        // The trailing separator makes the prefix check strict. With dest "/a/out", the path
        // "/a/out2/f" does not start with "/a/out/" and is rejected.
        String destPath = dest.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
        Throwable zinError = null;
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                String name = entry.getName();
                // Skipped entries are closed before continue so the stream moves to the next
                // entry.
                if (StringsKt.startsWith(name, "__MACOSX", false) || StringsKt.endsWith(name, ".DS_Store", false)) {
                    zin.closeEntry();
                    continue;
                }
                // Canonicalising resolves "..". An entry named "../x" points outside dest, fails
                // the prefix check and throws before anything is written.
                File out = new File(dest, name).getCanonicalFile();
                if (!StringsKt.startsWith(out.getPath(), destPath, false)) {
                    throw new IOException("Zip slip detected: " + name);
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parents are created for file entries as well, because a file may be listed
                    // before its directory entry or with no directory entry at all.
                    File parent = out.getParentFile();
                    if (parent != null) parent.mkdirs();
                    FileOutputStream fos = new FileOutputStream(out);
                    Throwable fosError = null;
                    try {
                        // Copies only the current entry: the zip stream ends at the entry's end,
                        // not at the end of the archive.
                        ByteStreamsKt.copyTo(zin, fos, 8192);
                    } catch (Throwable t) {
                        fosError = t;
                        throw t;
                    } finally {
                        // Closes fos. If the copy failed, a failure during close is attached to
                        // that error instead of replacing it.
                        CloseableKt.closeFinally(fos, fosError);
                    }
                }
                zin.closeEntry();
            }
        } catch (Throwable t) {
            // Any failure, including the zip-slip IOException, is rethrown after being recorded so
            // that the finally block can close zin with it.
            zinError = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(zin, zinError);
        }
    }

    /** 递归把 assets 下的目录复制到 dst。 */
    public static final void copyAssets(Context context, String src, File dst) throws IOException {
        AssetManager am = context.getAssets();
        // Lists the names under src. A null list ends the call quietly with nothing copied.
        String[] list = am.list(src);
        if (list == null) return;
        for (String entry : list) {
            String child = src + "/" + entry;
            File childDst = new File(dst, entry);
            String[] sub = am.list(child);
            // An entry counts as a directory only when listing it returns names. An entry with an
            // empty listing is opened as a file in the else branch.
            if (sub != null && sub.length > 0) {
                childDst.mkdirs();
                // Recurses with the joined asset path and the matching destination folder, so the
                // folder tree under dst mirrors the one under src.
                copyAssets(context, child, childDst);
            } else {
                File parent = childDst.getParentFile();
                if (parent != null) parent.mkdirs();
                InputStream is = am.open(child);
                Throwable isError = null;
                try {
                    FileOutputStream fos = new FileOutputStream(childDst);
                    Throwable fosError = null;
                    try {
                        // Streams the asset in 8192-byte chunks into the destination file,
                        // overwriting any existing file.
                        ByteStreamsKt.copyTo(is, fos, 8192);
                    } catch (Throwable t) {
                        fosError = t;
                        throw t;
                    } finally {
                        CloseableKt.closeFinally(fos, fosError);
                    }
                } catch (Throwable t) {
                    // Closing order is output first, then the asset stream. Each is closed with
                    // the error raised inside it, if any.
                    isError = t;
                    throw t;
                } finally {
                    CloseableKt.closeFinally(is, isError);
                }
            }
        }
    }

}
