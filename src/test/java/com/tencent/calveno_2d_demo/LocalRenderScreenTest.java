package com.tencent.calveno_2d_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import audio.AudioStreamer;

import com.tencent.virtualhuman_2d_sdk.CalveNoController;
import com.tencent.virtualhuman_2d_sdk.CalveNoParam;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalRenderScreenTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout host = new FrameLayout(activity);

    @Test
    public void showsTheScreenFollowsItsStatesAndLeaves() throws Exception {
        activity.setContentView(host);
        List<String> backs = new ArrayList<>();
        B.r_2 composition = B.r_2.setContent(host, new ComposableWrapper(() -> backs.add("back"), 0, 1));

        // No settings saved: the loading overlay shows an empty status until the runner writes one.
        assertEquals(List.of("Back", "Local render", ""), texts(host));
        Dialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            dialog = ShadowDialog.getLatestDialog();
        }
        // The unsigned request ends in the error dialog and hides the loading overlay.
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        assertEquals(List.of("Error", "Failed to build signed URL", "OK"), texts(content));
        assertEquals(List.of("Back", "Local render"), texts(host));

        find(content, "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        find(host, "Back").performClick();
        assertEquals(List.of("back"), backs);
        composition.dispose();
        assertEquals(0, host.getChildCount());
    }

    @Test
    public void leavingTheCompositionReleasesTheRender() {
        AudioStreamer streamer = new AudioStreamer(activity);
        streamer.isRecording = true;
        Job job = JobKt.Job(null);
        B.g0_2 jobState = B.t_2.v0(new E1.U_2(job));
        B.g0_2 controllerState = B.t_2.v0(new CalveNoController(activity, new CalveNoParam()));
        B.r_2 composition = B.r_2.setContent(host, (composer, changed) -> {
            B.t_2.d(j1.k_2.a, new DisposableEffectFactory(streamer, jobState, controllerState, 1), (B.r_2) composer);
            return null;
        });
        composition.recompose();
        assertFalse(job.isCancelled());

        composition.dispose();
        assertTrue(job.isCancelled());
        assertNull(jobState.getValue());
        assertFalse(streamer.isRecording);
        assertNull(controllerState.getValue());
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    private static Button find(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
