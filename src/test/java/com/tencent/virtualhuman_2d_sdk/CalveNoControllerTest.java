/*
 * Each test builds a CalveNoParam over fresh temporary model folders whose callbacks push
 * "code:msg" strings into the events and errors queues, then reads those queues and the stub
 * server's reports, waiting up to 10 s for each item. behindLicence() gives a controller that can
 * start, and square() makes audio whose level sets the cost of each frame, so the performance
 * tests pick the averages they check. setUp resets the static SoC model and the cached whitelist
 * result, because all tests share one sandbox.
 */
package com.tencent.virtualhuman_2d_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;

import calveno.license.CommonUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * CalveNoController as an app calls it, over the engine stand-in (stubs/native/calveno_rust.c),
 * the licence stand-in and the stub server. The licence always refuses, so tests of what lies
 * behind it create the engine handle through the stand-in and register its event callback, as
 * initHuman does after the check. Every test here shares one sandbox (no @Config), because the
 * native library binds to the first class loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
public class CalveNoControllerTest {
    /**
     * New folders for each test, removed after it.
     */
    @Rule public final TemporaryFolder dirs = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> errors = new LinkedBlockingQueue<>();
    private final StubServer server = new StubServer();
    private CalveNoParam param;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The SoC name the whitelist check matches and the reports send as phone_model.
        CommonUtils.socModel = "TestSoc SM8550";
        // Cleared so that a whitelist result cached by an earlier test is not reused.
        CalveNoController.cachedWhitelistResult = null;
        param = new CalveNoParam();
        param.commonModelPath = dirs.newFolder("common_model").getPath();
        param.humanModelPath = dirs.newFolder("human_model").getPath();
        param.eventCallback = (code, msg) -> events.add(code + ":" + msg);
        param.errorCallback = (code, msg) -> errors.add(code + ":" + msg);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static Method engine(String name, Class<?>... types) throws Exception {
        Method m = CalveNoController.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m;
    }

    /** A controller past the licence: engine handle, event callback and report parameters as initHuman sets them. */
    private CalveNoController behindLicence() throws Exception {
        CalveNoController c = new CalveNoController(app, param);
        // The native library has to be loaded before the private engine methods are called.
        assertTrue(CalveNoController.loadNativeLibraries());
        c.nativeHandle = (Long) engine("nativeCreate", String.class, String.class, int.class, boolean.class, boolean.class)
                .invoke(null, param.commonModelPath, param.humanModelPath, 0, false, true);
        // Engine events go through handleNativeEvent, so the controller turns them into
        // param.eventCallback calls and stats.
        CalveNoController.NativeEventCallback cb = (id, msg) -> CalveNoController.handleNativeEvent(c, id, msg);
        engine("nativeSetEventCallback", long.class, CalveNoController.NativeEventCallback.class).invoke(null, c.nativeHandle, cb);
        c.deviceId = c.getDeviceId();
        // A1 is the package name, checked later in the common part of each report.
        c.reportParams.put("A1", app.getPackageName());
        return c;
    }

    /** PCM (16 kHz, 16-bit, mono) of a square wave: its level is amplitude / 32768, so each 40 ms frame costs 10 + 40 * level ms. */
    private static byte[] square(int amplitude, int frames) {
        // 1280 bytes per frame: 40 ms at 16 kHz is 640 samples of 2 bytes each.
        byte[] pcm = new byte[frames * 1280];
        for (int i = 0; i < pcm.length; i += 2) {
            // The sign flips on every sample, so the wave stays at its full amplitude; for example
            // 16384 gives level 0.5 and 10 + 40 * 0.5 = 30 ms per frame.
            int s = (i / 2) % 2 == 0 ? amplitude : -amplitude;
            // Little-endian: the low byte first, then the high byte.
            pcm[i] = (byte) s;
            pcm[i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    private static String next(BlockingQueue<String> queue) throws InterruptedException {
        // Fails with "nothing arrived" after 10 s, so a missing event fails the test and does not
        // hang it.
        String item = queue.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing arrived", item);
        return item;
    }

    private static JSONObject perf(String event) throws Exception {
        // The "50000:" prefix is 6 characters; the rest is the JSON of the performance event.
        assertTrue(event, event.startsWith("50000:"));
        return new JSONObject(event.substring(6));
    }

    /** The next report body received whose first event has this code. */
    private JSONObject report(String eventCode) throws Exception {
        // Skips reports whose first event has another code; each read waits up to 10 s, so the
        // loop fails if the wanted report never comes.
        while (true) {
            JSONObject body = new JSONObject(next(server.devices.reports));
            if (body.getJSONArray("events").getJSONObject(0).getString("eventCode").equals(eventCode)) return body;
        }
    }

    @Test
    public void initHumanIsRefusedByTheLicence() throws Exception {
        CalveNoController c = new CalveNoController(app, param);
        assertEquals(CalveNoController.ERROR_LICENSE_INVALID, c.initHuman());
        // The native library is loaded even though the licence refused, and no handle was made.
        assertTrue(CalveNoController.nativeLoaded);
        assertEquals(0, c.nativeHandle);
        assertTrue(next(errors).startsWith("20010:license error"));

        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        CalveNoController.runPerformanceTest(app, param, (code, msg) -> results.add(code + ":" + msg));
        // A performance test fails with -3 when its own initHuman is refused.
        assertEquals("-3:init failed: 20010", next(results));
    }

    @Test
    public void audioGivesStartPerformanceAndStopEventsAndStartTimeStats() throws Exception {
        CalveNoController c = behindLicence();
        c.startHuman();
        assertTrue(c.isRunning());
        c.appendAudioData(square(0, 5), false);
        // Five silent frames, then three more marked as the end with id "a1": one start, one
        // performance event per push, and a stop carrying "a1".
        c.appendAudioData(square(0, 3), true, "a1");

        assertEquals("10001:", next(events));
        JSONObject first = perf(next(events));
        assertEquals("human_model", first.getString("model_name"));
        assertEquals(5, first.getInt("total_frame_count"));
        // Silence costs 10 ms a frame, so the average is 10.
        assertEquals(10.0, first.getDouble("total_avg_time"), 0.001);
        JSONObject second = perf(next(events));
        // Frame counts add up across pushes: 5 + 3 = 8, with 3 in the last one.
        assertEquals(8, second.getInt("total_frame_count"));
        assertEquals(3, second.getInt("last_frame_count"));
        assertEquals("10002:a1", next(events));
        // The SDK resets the start time after the 10002 callback returns, on the audio thread.
        c.audioExecutor.submit(() -> { }).get();

        // One finished utterance is counted once in the start-time stats and in the totals.
        assertEquals("1", c.eventStats.get("vh_start_time").get("total_count"));
        assertEquals(1L, c.totalStats.get("total_count"));
        assertEquals(-1, c.audioStartTime);

        // A second utterance of one frame gives its own start and stop and brings the count to 2.
        c.appendAudioData(square(0, 1), true);
        assertEquals("10001:", next(events));
        perf(next(events));
        assertEquals("10002:", next(events));
        assertEquals("2", c.eventStats.get("vh_start_time").get("total_count"));
        assertTrue(errors.isEmpty());
        c.stop();
    }

    @Test
    public void performanceEventAbove40msGivesErrorPerformance() throws Exception {
        CalveNoController c = behindLicence();
        c.startHuman();
        // Full amplitude gives level 32767 / 32768, so about 10 + 40 = 50 ms a frame, above the 40
        // ms limit.
        c.appendAudioData(square(32767, 4), true);
        next(events);
        assertEquals(50.0, perf(next(events)).getDouble("total_avg_time"), 0.01);
        assertEquals(CalveNoController.ERROR_PERFORMANCE + ":设备性能不足，不能流畅运行。", next(errors));
        c.stop();
    }

    /** Runs a performance test on the audio as runPerformanceTest does after initHuman; returns its result. */
    private String performanceTest(byte[] pcm) throws Exception {
        CalveNoController c = behindLicence();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // Sets the flag and callback that runPerformanceTest sets after initHuman; muted as it is
        // there.
        c.perfTestRunning = true;
        c.perfTestCallback = (code, msg) -> results.add(code + ":" + msg);
        c.setMuted(true);
        c.startHuman();
        c.appendAudioData(pcm, true);
        String result = next(results);
        // A finished performance test has released the engine and cleared its flag.
        assertEquals(0, c.nativeHandle);
        assertFalse(c.perfTestRunning);
        return result;
    }

    @Test
    public void performanceTestPassesAt32msAndSavesAndReportsItsResult() throws Exception {
        // Amplitude 16384 gives 30 ms and result code 0; the result is saved under
        // "vh_performmance" with passed 0, face size 256 and version 3.
        assertEquals("0:maxAvgTime=30.0ms", performanceTest(square(16384, 10)));
        JSONObject saved = new JSONObject((String) CommonUtils.getPref(app, "vh_performmance", ""));
        assertEquals(0, saved.getInt("passed"));
        assertEquals(256, saved.getInt("humanFaceSize"));
        assertEquals(3, saved.getInt("performanceVersion"));
        JSONObject event = report("vh_accept").getJSONArray("events").getJSONObject(0);
        assertEquals("TestSoc SM8550", event.getJSONObject("mapValue").getString("phone_model"));
        // The model version sent is the performance version and the face size joined by "_".
        assertEquals("3_256", event.getJSONObject("mapValue").getString("model_version"));

        // Amplitude 19661 gives level 0.6, so 10 + 24 = 34 ms and result code 1, which is saved as
        // passed 1 and reported as vh_reject.
        assertTrue(performanceTest(square(19661, 10)).startsWith("1:maxAvgTime=34.0"));
        saved = new JSONObject((String) CommonUtils.getPref(app, "vh_performmance", ""));
        assertEquals(1, saved.getInt("passed"));
        report("vh_reject");
    }

    @Test
    public void renderViewAttachesAndDetachesOnSurfaceEvents() throws Exception {
        CalveNoController c = behindLicence();
        c.startHuman();
        CalveNoTextureView view = new CalveNoTextureView(app);
        c.setRenderView(view);
        // Setting the view makes the controller the view's surface callback.
        assertSame(c, view.surfaceCallback);
        SurfaceTexture texture = new SurfaceTexture(0);

        view.onSurfaceTextureAvailable(texture, 320, 240);
        // Only the last size counts: the next performance event shows 640x480 and not 320x240.
        view.onSurfaceTextureSizeChanged(texture, 640, 480);
        c.appendAudioData(square(0, 1), true);
        next(events);
        JSONObject shown = perf(next(events));
        next(events);
        assertTrue(shown.getBoolean("surface_attached"));
        assertEquals(640, shown.getInt("surface_width"));
        assertEquals(480, shown.getInt("surface_height"));

        view.onSurfaceTextureDestroyed(texture);
        // Losing the surface pauses the controller, and the next push reports no surface attached.
        assertTrue(c.pausedForSurface);
        c.appendAudioData(square(0, 1), true);
        next(events);
        assertFalse(perf(next(events)).getBoolean("surface_attached"));
        next(events);

        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 200, 100);
        // A new surface resumes it, with the new width.
        assertFalse(c.pausedForSurface);
        c.appendAudioData(square(0, 1), true);
        next(events);
        assertEquals(200, perf(next(events)).getInt("surface_width"));
        next(events);

        c.setRenderView(null);
        // Clearing the render view also unhooks the controller from the old view, so pushes report
        // no surface.
        assertNull(view.surfaceCallback);
        c.appendAudioData(square(0, 1), true);
        next(events);
        assertFalse(perf(next(events)).getBoolean("surface_attached"));
        c.stop();
    }

    @Test
    public void stopReleasesTheInstance() throws Exception {
        CalveNoController c = behindLicence();
        c.sdkRegistered = true;
        // Raised here so that stop() can be seen taking one instance off the count.
        int instances = CommonUtils.instanceCount.incrementAndGet();
        c.startHuman();
        CalveNoTextureView view = new CalveNoTextureView(app);
        c.setRenderView(view);
        long handle = c.nativeHandle;

        c.stop();
        assertEquals(0, c.nativeHandle);
        assertFalse(c.isRunning());
        assertFalse(c.sdkRegistered);
        assertNull(c.getRenderView());
        assertNull(view.surfaceCallback);
        assertEquals(instances - 1, CommonUtils.instanceCount.get());
        // The audio executor is either gone or shut down after stop.
        assertTrue(c.audioExecutor == null || c.audioExecutor.isShutdown());
        CalveNoController stale = new CalveNoController(app, param);
        stale.nativeHandle = handle;
        // A second controller holding the old handle reads width 0 from the engine.
        assertEquals(0, stale.getFrameWidth()); // the engine is gone
    }

    @Test
    public void stopWaitsForAPushUnderWayBeforeDestroyingTheEngine() throws Exception {
        CountDownLatch inPush = new CountDownLatch(1), release = new CountDownLatch(1);
        // The callback blocks the engine thread inside the first event of the push until release
        // is counted down.
        param.eventCallback = (code, msg) -> {
            events.add(code + ":" + msg);
            inPush.countDown();
            try {
                release.await(10, TimeUnit.SECONDS); // holds the push in the engine
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        };
        CalveNoController c = behindLicence();
        c.startHuman();
        c.appendAudioData(square(0, 1), true);
        assertTrue(inPush.await(10, TimeUnit.SECONDS));
        Thread stopper = new Thread(c::stop);
        stopper.start();
        // Gives stop() 300 ms to reach the point where it waits for the push before the push is
        // let go.
        Thread.sleep(300);
        release.countDown();
        stopper.join();
        assertEquals("10001:", next(events));
        // The performance and stop events both arrive, so the engine was still alive after the
        // release.
        perf(next(events)); // the rest of the push came before the engine went
        assertEquals("10002:", next(events));
        assertEquals(0, c.nativeHandle);
    }

    @Test
    public void matchesAnyTokenComparesWholeTokensIgnoringCase() throws Exception {
        // Tokens are split on whitespace and trimmed, so " sm8550 " matches "SM8550" regardless of
        // case.
        assertTrue(CalveNoController.matchesAnyToken("Qualcomm SM8550", new JSONArray("[\"x\", \" sm8550 \"]")));
        assertTrue(CalveNoController.matchesAnyToken("  qualcomm\tSM8550 ", new JSONArray("[\"QUALCOMM\"]")));
        // A prefix such as "SM855" does not match, and neither does a two-word entry, since only
        // single tokens are compared.
        assertFalse(CalveNoController.matchesAnyToken("Qualcomm SM8550", new JSONArray("[\"SM855\"]")));
        assertFalse(CalveNoController.matchesAnyToken("Qualcomm SM8550", new JSONArray("[\"qualcomm sm8550\"]")));
        assertFalse(CalveNoController.matchesAnyToken("Qualcomm SM8550", new JSONArray()));
        // A null SoC name or a null list gives false without throwing.
        assertFalse(CalveNoController.matchesAnyToken(null, new JSONArray("[\"x\"]")));
        assertFalse(CalveNoController.matchesAnyToken("x", null));
    }

    @Test
    public void checkDeviceWhitelistReportsUnknownSocAndFailures() throws Exception {
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        CommonUtils.socModel = "unknown";
        CalveNoController.checkDeviceWhitelist(app, param, (code, msg) -> results.add(code + ":" + msg));
        // An unknown SoC ends the check with -1 before any request is made.
        assertEquals("-1:SOC model unknown", next(results));

        CommonUtils.socModel = "TestSoc SM8550";
        CalveNoController.checkDeviceWhitelist(app, param, (code, msg) -> results.add(code + ":" + msg));
        // With no whitelist published, the server's 404 comes back as -2.
        assertEquals("-2:Network error: HTTP error: 404", next(results));

        server.devices.setWhitelist("{\"accept_3_256\": [\"sm8550\"], \"reject_3_256\": []}");
        CalveNoController.checkDeviceWhitelist(app, param, (code, msg) -> results.add(code + ":" + msg));
        // A matching whitelist lets the check go on to initHuman, whose licence refusal is
        // reported as -2 and on the error callback.
        assertEquals("-2:init failed: 20010", next(results));
        assertTrue(next(errors).startsWith("20010:"));
        // The refused run is not cached.
        assertNull(CalveNoController.cachedWhitelistResult);
    }

    @Test
    public void reportReachesTheServerWithItsJsonAndIsRetriedAfterAFailure() throws Exception {
        CalveNoController c = behindLicence();
        c.startHuman();
        c.appendAudioData(square(0, 1), true);
        next(events);
        next(events);
        next(events);
        // The server refuses the next report once, so the same report must be sent again.
        server.devices.failNextReports(1);
        c.reportStats();

        JSONObject refused = report("vh_start_time");
        // The refused report is still recorded by the server, so its body can be checked.
        assertEquals(3, refused.getInt("platformId"));
        assertEquals(c.deviceId, refused.getJSONObject("common").getString("A2"));
        assertEquals(app.getPackageName(), refused.getJSONObject("common").getString("A1"));
        JSONObject event = refused.getJSONArray("events").getJSONObject(0);
        assertEquals("1", event.getJSONObject("mapValue").getString("total_count"));

        JSONObject retried = report("vh_start_time"); // after the backoff of the first retry (4 s)
        // The retry sends the same common parameters and the same counts as the refused report.
        assertEquals(refused.getJSONObject("common").toString(), retried.getJSONObject("common").toString());
        assertEquals("1", retried.getJSONArray("events").getJSONObject(0).getJSONObject("mapValue").getString("total_count"));
        assertTrue(c.lastReportTime > 0);
        c.stop();

        // No common parameters, or ones holding quotes and backslashes, still give a JSON body.
        List<Map<String, Map<String, String>>> init = List.of(Map.of("vh_init", new HashMap<>()));
        // With empty common parameters, only the device id goes into common as A2.
        CommonUtils.submitReport(0, "device-1", "1.0", init, new HashMap<>());
        assertEquals("{\"A2\":\"device-1\"}", report("vh_init").getJSONObject("common").toString());
        // Quotes and backslashes in a value come back unchanged, so the body was escaped as valid
        // JSON.
        CommonUtils.submitReport(0, "device-1", "1.0", init, Map.of("A1", "say \"hi\" \\ bye"));
        assertEquals("say \"hi\" \\ bye", report("vh_init").getJSONObject("common").getString("A1"));
    }
}
