/*
 * Drives the local-render Compose screen inside a Robolectric activity against a StubServer that
 * holds one session and one published anchor model, and reads what the screen shows by walking its
 * views for texts and buttons. Most tests open the screen in host, pump the main looper until an
 * error dialog shows (initHuman is refused with 20010 here), then check the statuses seen, the
 * files left under the files dir and the server's download count. The last test goes past that
 * refusal by creating the engine handle through reflection. It also reads the screen's remembered
 * states out of the composition's private slot map by group key, so it depends on those keys.
 */
package com.tencent.calveno_2d_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import audio.AudioStreamer;

import binding.ResultBinder;

import com.tencent.virtualhuman_2d_sdk.CalveNoController;
import com.tencent.virtualhuman_2d_sdk.CalveNoParam;
import com.tencent.virtualhuman_2d_sdk.CalveNoTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocalRenderScreenTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity, host, server
     * and backs list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout host = new FrameLayout(activity);
    private final StubServer server = new StubServer();
    /**
     * Each call of the back callback handed to the screen appends "back", so a single Back tap
     * must leave exactly one entry.
     */
    private final List<String> backs = new ArrayList<>();
    /**
     * Set by the first test and by runToDialog; state() reads from it, so a test must open the
     * screen before calling state().
     */
    private B.r_2 composition;

    /** Group keys of the screen's remembered states (LocalRenderScreenKt). */
    private static final int LOADING = -914675351, RUNNING = -914675168, INTERACTION = -914675041, JOB = -914674976,
            CONTROLLER = -914674827, VIEW = -914674746;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The app key and token pair that the server accepts; the "wrong" token in a later test is
        // refused against it.
        server.sessions.register("key", "token");
        // Publishes "anchor" with frame size 720x1280, which later shows up as
        // human_model/frame_size.txt; "unpublished" has no model.
        server.models.publish("anchor", "720x1280");
        // host has to be the content view so that the screen's views are attached to a window.
        activity.setContentView(host);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void showsTheScreenFollowsItsStatesAndLeaves() throws Exception {
        // The lambda is the screen's back action, recorded in backs.
        composition = B.r_2.setContent(host, new ComposableWrapper(() -> backs.add("back"), 0, 1));

        // No settings saved: the loading overlay shows an empty status until the runner writes one.
        assertEquals(List.of("Back", "Local render", ""), texts(host));
        // Waits up to 500 rounds of idling the looper and sleeping 10 ms, so the background
        // request has about 5 s to post its dialog; if none shows, dialog stays null and the next
        // line throws.
        Dialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            dialog = ShadowDialog.getLatestDialog();
        }
        // The unsigned request ends in the error dialog and hides the loading overlay.
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        // With no settings saved, the request cannot be signed.
        assertEquals(List.of("Error", "Failed to build signed URL", "OK"), texts(content));
        // The status text is gone, because the loading overlay hid when the dialog opened.
        assertEquals(List.of("Back", "Local render"), texts(host));

        find(content, "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK only dismisses the dialog; the screen stays.
        assertFalse(dialog.isShowing());

        find(host, "Back").performClick();
        assertEquals(List.of("back"), backs);
        composition.dispose();
        // Disposing the composition leaves nothing in host.
        assertEquals(0, host.getChildCount());
    }

    @Test
    public void leavingTheCompositionReleasesTheRender() {
        AudioStreamer streamer = new AudioStreamer(activity);
        // Set so the test can see disposal clear it.
        streamer.isRecording = true;
        // A job with no parent, so its cancellation is seen only through the effect's disposal.
        Job job = JobKt.Job(null);
        B.g0_2 jobState = B.t_2.v0(job);
        B.g0_2 controllerState = B.t_2.v0(new CalveNoController(activity, new CalveNoParam()));
        // Composes nothing but the disposable effect keyed on Unit.INSTANCE, with the job,
        // streamer and controller states it must release.
        B.r_2 composition = B.r_2.setContent(host, (composer, changed) -> {
            B.t_2.d(Unit.INSTANCE, new DisposableEffectFactory(streamer, jobState, controllerState, 1), (B.r_2) composer);
            return null;
        });
        // The effect is entered here, and entering it must not cancel the job.
        composition.recompose();
        assertFalse(job.isCancelled());

        composition.dispose();
        // Disposal runs the effect's cleanup, which cancels the job, clears both states and stops
        // recording.
        assertTrue(job.isCancelled());
        assertNull(jobState.getValue());
        assertFalse(streamer.isRecording);
        assertNull(controllerState.getValue());
    }

    @Test
    public void runsFromAnEmptyFilesDirToTheLicenceRefusalThenReusesTheModel() throws Exception {
        settings("token", "anchor");
        // Statuses in order: empty before the runner writes one, the copy, the address fetch,
        // download at 0% and at 100%, then empty once the overlay hides for the dialog.
        assertEquals(List.of("", "Copying the common model…", "Fetching the model address…",
                "Downloading the model… 0%", "Downloading the model… 100%", ""), runToDialog());
        // The licence stand-in refuses initHuman (20010) inside the performance test.
        assertEquals(List.of("Error", "init failed: 20010", "OK"), texts(dialogContent()));
        File models = new File(activity.getFilesDir(), "models");
        // The common model was copied in, the human model was unzipped with its frame size, and
        // the temporary zip was deleted after unzipping.
        assertTrue(new File(models, "common_model/README.txt").exists());
        assertEquals("720x1280", new String(Files.readAllBytes(new File(models, "human_model/frame_size.txt").toPath())));
        assertFalse(new File(models, "human_model_temp.zip").exists());
        find(dialogContent(), "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Disposed before runToDialog opens a new composition, so two screens never share host.
        composition.dispose();

        // Back on the screen: the kept model key skips the copy and the download.
        assertEquals(List.of("", "Fetching the model address…", ""), runToDialog());
        assertEquals(1, server.models.downloads());
        // Cancelling the dialog, and not pressing OK, must also close it and leave only the back
        // button and the title.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("Back", "Local render"), texts(host));
        composition.dispose();
    }

    @Test
    public void aRefusedTokenOrAnEmptyModelUrlEndsInItsError() throws Exception {
        settings("wrong", "anchor");
        runToDialog();
        // Index 1 is the message between the "Error" title and the OK button.
        assertEquals("The app key or access token was refused", texts(dialogContent()).get(1));
        composition.dispose();

        settings("token", "unpublished");
        runToDialog();
        assertEquals("The anchor has no model to download", texts(dialogContent()).get(1));
        composition.dispose();

        // A model kept from before is used when the anchor has none.
        File kept = new File(activity.getFilesDir(), "models/human_model");
        // A model folder that holds only frame_size.txt is enough for the run to go on to
        // initHuman without any download.
        assertTrue(kept.mkdirs());
        Files.write(new File(kept, "frame_size.txt").toPath(), "720x1280".getBytes());
        runToDialog();
        assertEquals("init failed: 20010", texts(dialogContent()).get(1));
        assertEquals(0, server.models.downloads());
        composition.dispose();
    }

    @Test
    public void unzipRefusesAnEntryEscapingTheTarget() throws Exception {
        File zip = new File(activity.getFilesDir(), "slip.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The one entry's name climbs out of the target with "../".
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(1);
        }
        File dest = new File(activity.getFilesDir(), "models/human_model");
        try {
            // unzip has to throw before it writes anything; reaching fail() means the entry was
            // accepted.
            LocalRenderScreenKt.unzip(zip, dest);
            fail();
        } catch (IOException e) {
            assertEquals("Zip slip detected: ../evil.txt", e.getMessage());
        }
        // The file that the escaping entry names, dest's parent plus evil.txt, must not exist.
        assertFalse(new File(activity.getFilesDir(), "models/evil.txt").exists());
    }

    /**
     * Behind the licence: once the real run has ended in the refusal, the test starts the engine as
     * initHuman does after the check (handle through the engine stand-in) and hands it on as
     * ModelInitializer does, with StartCalveNoLambda and the screen's own states.
     */
    @Test
    public void behindTheLicenceTheRenderShowsAndThePanelDrivesAndStops() throws Exception {
        settings("token", "anchor");
        // The real run puts the model files on disk and creates the screen's states that state()
        // reads below.
        runToDialog();
        find(dialogContent(), "OK").performClick();
        File models = new File(activity.getFilesDir(), "models");
        CalveNoParam param = new CalveNoParam();
        param.commonModelPath = new File(models, "common_model").getPath();
        param.humanModelPath = new File(models, "human_model").getPath();
        // The listener's reset action writes the screen's INTERACTION state, and the Stop and
        // finish paths are checked through it.
        SdkEventListener listener = new SdkEventListener(() -> Dispatchers.getMain(), new ResetStateAction(state(INTERACTION), 6));
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        Semaphore gate = new Semaphore(0);
        AtomicBoolean hold = new AtomicBoolean();
        param.eventCallback = (code, msg) -> {
            listener.onDataCallback(code, msg);
            // A performance event is reduced to its last_frame_count, so a message with
            // "last_frame_count": 4 is recorded as "50000:4"; other events keep their message.
            events.add(code + ":" + (code == 50000 ? msg.replaceAll(".*\"last_frame_count\": ?(\\d+).*", "$1") : msg));
            // getAndSet(false) holds only the first performance event after hold is set, blocking
            // the engine's callback thread until gate is released.
            if (code == 50000 && hold.getAndSet(false)) gate.acquireUninterruptibly();
        };
        CalveNoController controller = new CalveNoController(activity, param);
        assertTrue(CalveNoController.loadNativeLibraries());
        // Creates the engine with the two model paths and stores the handle in the controller, as
        // initHuman would after the licence check.
        controller.nativeHandle = (Long) engine("nativeCreate", String.class, String.class, int.class, boolean.class, boolean.class)
                .invoke(null, param.commonModelPath, param.humanModelPath, 0, false, true);
        CalveNoController.NativeEventCallback cb = (id, msg) -> CalveNoController.handleNativeEvent(controller, id, msg);
        engine("nativeSetEventCallback", long.class, CalveNoController.NativeEventCallback.class).invoke(null, controller.nativeHandle, cb);
        // The binder writes the controller, the render view and the running and loading flags into
        // the screen's own states.
        ResultBinder binder = new ResultBinder(state(CONTROLLER), state(VIEW), state(RUNNING), state(LOADING));
        new StartCalveNoLambda(activity, controller, (c, v) -> {
            binder.invoke((CalveNoController) c, (CalveNoTextureView) v);
            return null;
        }, null).invoke(null, null);
        // Runs the main-thread work posted by StartCalveNoLambda, so the view is placed before its
        // parent chain is walked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewParent parent = ((View) state(VIEW).getValue()).getParent();
        while (parent != null && parent != host) parent = parent.getParent();
        assertSame(host, parent);
        assertTrue(controller.isRunning());

        // 14080 bytes of silence: chunks of 5120, 5120 and 3840 bytes, 4, 4 and 3 frames of 40 ms.
        Files.write(new File(activity.getFilesDir(), "record.pcm").toPath(), new byte[14080]);
        find(host, "Start").performClick();
        // One drive gives the start event, one performance event per chunk (4, 4 and 3 frames),
        // then a stop with an empty message.
        for (String event : new String[] {"10001:", "50000:4", "50000:4", "50000:3", "10002:"}) assertEquals(event, next(events));
        shadowOf(Looper.getMainLooper()).idle();
        // Start is enabled again once the drive has ended.
        assertTrue(find(host, "Start").isEnabled());

        // The next drive is held in the engine after its first chunk; stop interrupts it.
        hold.set(true);
        find(host, "Start").performClick();
        assertEquals("10001:", next(events));
        // The engine thread is now blocked inside this event by the gate.
        assertEquals("50000:4", next(events));
        shadowOf(Looper.getMainLooper()).idle();
        // While a drive runs, Start stays disabled.
        assertFalse(find(host, "Start").isEnabled());
        find(host, "Stop").performClick();
        assertEquals(InteractionState.STOPPING, state(INTERACTION).getValue());
        // poll() does not wait, so "10002:interrupted" must already be queued by the time Stop
        // returns, before the engine has finished.
        assertEquals("10002:interrupted", events.poll());
        // Stopping clears the job state at once.
        assertNull(state(JOB).getValue());
        // Lets the held drive go on; its own final "10002:" is drained below.
        gate.release();
        while (!next(events).equals("10002:")) continue;
        shadowOf(Looper.getMainLooper()).idle();
        // The interaction returns to IDLE only after the engine's final stop event has been
        // handled on the main thread.
        assertEquals(InteractionState.IDLE, state(INTERACTION).getValue());

        find(host, "Back").performClick();
        assertEquals(List.of("back"), backs);
        assertFalse(controller.isRunning());
        // Leaving the screen stops the controller and zeroes its native handle.
        assertEquals(0, controller.nativeHandle);
        assertNull(state(CONTROLLER).getValue());
        composition.dispose();
    }

    private void settings(String accessToken, String assetKey) {
        // commit() writes at once, so the screen sees these values as soon as it opens.
        DemoSettings.prefs(activity).edit().putString("app_key", "key").putString("access_token", accessToken)
                .putString("asset_virtualman_key", assetKey).commit();
    }

    /** Opens the screen and runs the main thread a task at a time until the error dialog shows; gives each status shown. */
    private List<String> runToDialog() throws Exception {
        // Each call opens a new composition and keeps it in the field for state() and dispose().
        composition = B.r_2.setContent(host, new ComposableWrapper(() -> backs.add("back"), 0, 1));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        List<String> statuses = new ArrayList<>();
        // Runs one main-thread task per step, so short-lived statuses such as "Downloading the
        // model… 0%" are seen before a later task replaces them; when idle it sleeps 5 ms to let
        // background threads post.
        for (int i = 0; i < 3000; i++) {
            List<String> shown = texts(host);
            // The status is every text after "Back" and "Local render", joined by spaces; with
            // only those two texts shown it is "".
            String status = String.join(" ", shown.subList(2, shown.size()));
            // Only a change is recorded, so a status held over many steps appears once.
            if (statuses.isEmpty() || !statuses.get(statuses.size() - 1).equals(status)) statuses.add(status);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return statuses;
            if (looper.isIdle()) Thread.sleep(5);
            else looper.runOneTask();
        }
        // After 3000 steps the error lists every status seen, to show where the run stopped.
        throw new AssertionError("no dialog after " + statuses);
    }

    private static ViewGroup dialogContent() {
        // Throws if no dialog was ever shown.
        return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    /** The screen's remembered state in the group of this key. */
    @SuppressWarnings("unchecked")
    private B.g0_2 state(int group) throws Exception {
        // Reads the composition's private "slots" map; a state's key ends in "/" plus the group
        // key plus ".1:0", and the first such entry is returned.
        Field slots = B.r_2.class.getDeclaredField("slots");
        slots.setAccessible(true);
        for (Map.Entry<String, Object> slot : ((Map<String, Object>) slots.get(composition)).entrySet()) {
            if (slot.getKey().endsWith("/" + group + ".1:0")) return (B.g0_2) slot.getValue();
        }
        throw new AssertionError("no state " + group);
    }

    private static Method engine(String name, Class<?>... types) throws Exception {
        // Looks up a private method by its exact parameter types, so the types given must match
        // the declaration.
        Method m = CalveNoController.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m;
    }

    /** The next event, running the main thread while it waits. */
    private static String next(BlockingQueue<String> events) throws InterruptedException {
        // Up to 1000 polls of 10 ms (about 10 s), idling the main looper before each so that
        // callbacks posted to it can run and queue their events.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String event = events.poll(10, TimeUnit.MILLISECONDS);
            if (event != null) return event;
        }
        throw new AssertionError("no event");
    }

    /**
     * Depth-first in child order; a Button is a TextView, so button labels such as "OK" are listed
     * too.
     */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    static Button find(View view, String label) {
        // Returns the first button, depth-first, whose label matches exactly, or null, so clicking
        // a missing button throws.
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
