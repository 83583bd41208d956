/*
 * Builds the settings screen: a back button, a title, six text fields, Fill from QR and Save
 * buttons, and an error dialog. Seven states are created once per composition and reused: the
 * first five are loaded from DemoSettings.prefs, index 5 holds the typed QR payload and index 6
 * holds the dialog message. Fill from QR parses the payload with Gson into QrParams and copies its
 * non-null values into states 0 to 4; Save writes only those five back to the preferences. The
 * dialog is drawn whenever state 6 is not null.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;
import android.content.SharedPreferences;

import app.compose.C1_2;
import app.compose.D1_2;
import app.compose.PanelContent;
import app.compose.s0_2;
import app.compose.z1_2;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Holds only the PARAM_CONFIG screen composable and the settings it keeps. */
public abstract class ParamConfigScreenKt {
    /**
     * The keys in DemoSettings.prefs that DemoSettings and LocalRenderScreen read, in QrParams'
     * order; the labels of their fields and the QR payload's.
     */
    public static final String[] keys = {"app_key", "access_token", "asset_virtualman_key", "app_id", "secret_key"};
    /**
     * Six labels against five keys: labels[5] titles the QR payload field, which has no preference
     * key.
     */
    public static final String[] labels = {"App key", "Access token", "Asset virtual-man key", "App id", "Secret key", "QR payload"};

    /**
     * PARAM_CONFIG: a field for each setting, shown as saved when the screen opens; Save keeps them.
     * A QR payload (JSON with QrParams' keys) fills the fields its keys name.
     */
    public static final void ParamConfigScreen(Function0 onBack, B.n_2 composer, int changed) {
        // Throws a NullPointerException naming onBack when it is null.
        Intrinsics.checkNotNullParameter(onBack, "onBack");
        B.r_2 composer2 = (B.r_2) composer;
        composer2.T(1877240519);
        if ((changed & 11) == 2 && composer2.z()) {
            composer2.N();
        } else {
            // The same Context is captured by the Save lambda, so reading and writing both target
            // DemoSettings.prefs of this context.
            Context context = (Context) composer2.m(i0.c0_2.b);
            composer2.S(-492369756);
            Object value = composer2.I();
            // Preferences are read only when the state array is first made, so later runs keep
            // whatever the user typed rather than reloading; a missing key starts its field as "".
            if (value == B.m_2.a) {
                // The five settings, then the QR payload and the error dialog's message (null: none)
                B.g0_2[] states = new B.g0_2[7];
                for (int i = 0; i < 5; i++) {
                    states[i] = B.t_2.v0(DemoSettings.prefs(context).getString(keys[i], ""));
                }
                states[5] = B.t_2.v0("");
                states[6] = B.t_2.v0(null);
                value = states;
                composer2.c0(value);
            }
            B.g0_2[] states = (B.g0_2[]) value;
            composer2.s(false);

            composer2.S(-483455358);
            f0.I_2 columnMeasurePolicy = q.r_2.a(q.g_2.c, N.b_2.h, composer2);
            composer2.S(-1323940314);
            int hashCode = composer2.P;
            B.s0_2 currentCompositionLocalMap = composer2.p();
            J.b_2 composableLambda = androidx.compose.ui.layout.a_2.i(androidx.compose.foundation.layout.c_2.b);
            composer2.U();
            if (composer2.O) {
                composer2.o(h0.k_2.b);
            } else {
                composer2.f0();
            }
            B.t_2.F0(composer2, columnMeasurePolicy, h0.k_2.e);
            B.t_2.F0(composer2, currentCompositionLocalMap, h0.k_2.d);
            if (composer2.O || !Intrinsics.areEqual(composer2.I(), hashCode)) {
                n.i0_2.f(hashCode, composer2, hashCode, h0.k_2.f);
            }
            n.i0_2.g(0, composableLambda, new B.M0_2(composer2), composer2, 2058660585);
            E1.y_2.e(onBack, null, false, null, null, null, null, null, null, LocalRenderSingletons.backButtonContent, composer2, 805306368, 510);
            z1_2.b("Param config", null, 0L, 0L, null, t0.l_2.e, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((C1_2) composer2.m(D1_2.a)).h, composer2, 196608, 0, 65502);
            // Runs six times, covering the five settings and the QR payload; state is a fresh
            // local per pass so each change lambda writes to its own field's state.
            for (int i = 0; i < 6; i++) {
                B.g0_2 state = states[i];
                s0_2.a((String) state.getValue(), text -> {
                    state.setValue(text);
                    return Unit.INSTANCE;
                }, androidx.compose.foundation.layout.c_2.a, false, false, null, B.t_2.P(composer2, -1631384233, new ContentComposable(labels[i], 0)), null, null, null, null, null, null, false, null, null, null, false, 0, 0, null, null, null, composer2, 384, 0, 0, 8388536);
            }
            // Gson returns null for an empty string and throws JsonParseException (or its syntax
            // subclass) for malformed JSON; both paths end with null params and the "Unreadable QR
            // payload" message.
            E1.y_2.e(() -> {
                QrParams params;
                try {
                    params = new Gson().fromJson((String) states[5].getValue(), QrParams.class);
                } catch (JsonParseException e) {
                    params = null;
                }
                if (params == null) {
                    states[6].setValue("Unreadable QR payload");
                    return Unit.INSTANCE;
                }
                // Order matches keys, so values[i] belongs in states[i]; a payload giving only the
                // app key changes field 0 and leaves the other four as they were.
                String[] values = {params.getAppKey(), params.getAccessToken(), params.getAssetVirtualmanKey(), params.getAppId(), params.getSecretKey()};
                for (int i = 0; i < 5; i++) {
                    if (values[i] != null) {
                        states[i].setValue(values[i]);
                    }
                }
                return Unit.INSTANCE;
            }, null, false, null, null, null, null, null, null, (scope, c, flags) -> new ContentComposable("Fill from QR", 0).invoke(c, flags), composer2, 805306368, 510);
            // Writes the current text of fields 0 to 4 whether or not they changed; the QR payload
            // is never stored, and apply() commits in memory at once and to disk in the
            // background.
            E1.y_2.e(() -> {
                SharedPreferences.Editor editor = DemoSettings.prefs(context).edit();
                for (int i = 0; i < 5; i++) {
                    editor.putString(keys[i], (String) states[i].getValue());
                }
                editor.apply();
                return Unit.INSTANCE;
            }, null, false, null, null, null, null, null, null, (scope, c, flags) -> new ContentComposable("Save", 0).invoke(c, flags), composer2, 805306368, 510);
            n.i0_2.j(composer2, false, true, false, false);

            // State 6 stays null until Fill from QR fails, so the dialog is absent on first open.
            String message = (String) states[6].getValue();
            if (message != null) {
                // The dialog's button is PanelContent kind 2, the one labelled Close, and the body
                // shows the message held in state 6.
                z.q_2.a(new ResetStateAction(states[6], 5), B.t_2.P(composer2, -1401373052, new PanelContent(states[6], 2)), null, null, null, LocalRenderSingletons.errorDialogTitle, B.t_2.P(composer2, 1260727133, new ContentComposable(message, 2)), null, 0L, 0L, 0L, 0L, 0.0f, null, composer2, 1769478, 0, 16284);
            }
        }
        B.x0_2 endRestartGroup = composer2.u();
        if (endRestartGroup != null) {
            endRestartGroup.d = (c, flags) -> {
                // Same restart pattern as DemoApp: onBack is kept and bit 0 of changed is set.
                ParamConfigScreen(onBack, (B.n_2) c, B.t_2.K0(changed | 1));
                return Unit.INSTANCE;
            };
        }
    }
}
