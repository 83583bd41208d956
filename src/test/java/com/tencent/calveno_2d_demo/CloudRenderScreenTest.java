/*
 * Exercises the cloud render screen inside a Robolectric activity against a local stub session
 * server. Each test opens the screen through open(), then drives it by clicking buttons found by
 * their label and polls with awaitTrue or command, which both advance the main looper so delayed
 * UI work actually runs. The first test streams a known PCM file and checks each SEND_AUDIO
 * command, the second checks the error dialog when no settings are saved, and the third records
 * from a fake microphone. tearDown disposes the composition, clears the fake microphone source and
 * stops the server.
 */
package com.tencent.calveno_2d_demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.SessionService;
import server.StubServer;

/** The cloud render screen as the app shows it, against the stub session server. */
@RunWith(RobolectricTestRunner.class)
public class CloudRenderScreenTest {
    private final StubServer server = new StubServer();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout host = new FrameLayout(activity);
    /**
     * The test writes to or reads back this file, because the screen's streamer records into and
     * streams from record.pcm in the files directory.
     */
    private final File recorded = new File(activity.getFilesDir(), "record.pcm");
    /**
     * Gets one "back" entry per back press, so a list of exactly one proves Back fired once.
     */
    private final List<String> backs = new ArrayList<>();
    private B.r_2 composition;

    @Before
    public void setUp() throws Exception {
        server.start();
        server.sessions.register("app-key", "access-token");
        // Marks the active network as having internet and validated capabilities so the screen
        // sees a usable connection under Robolectric.
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        activity.setContentView(host);
    }

    @After
    public void tearDown() throws Exception {
        // Every test calls open(), so composition is set by the time this runs.
        composition.dispose();
        // Removes the fake microphone source so the recording test's fake does not affect later
        // tests.
        ShadowAudioRecord.clearSource();
        server.stop();
    }

    private void open() {
        composition = B.r_2.setContent(host, new ComposableWrapper(() -> backs.add("back"), 0, 0));
    }

    @Test
    public void opensTheSavedVirtualmanDrivesItByAFileStopsAndLeaves() throws Exception {
        // Settings are saved before open() so the screen reads them on start; they match the
        // credentials registered on the stub server.
        DemoSettings.prefs(activity).edit().putString("app_key", "app-key").putString("access_token", "access-token")
                .putString("asset_virtualman_key", "asset-1").apply();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1"); // the session's user
        open();
        awaitTrue(() -> texts(host).containsAll(List.of("The virtual human is ready", "First video frame received"))
                && server.sessions.channelsOpened() == 1);

        // 5120 * 2 + 2000 is 12240 bytes, which the drive sends as chunks of 5120, 5120 and 2000;
        // filling with the index makes each chunk distinct, so a chunk sent out of order fails the
        // comparison.
        byte[] pcm = new byte[5120 * 2 + 2000];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) i;
        Files.write(recorded.toPath(), pcm);
        find("Start").performClick();
        String sid = null;
        for (int seq = 1; seq <= 3; seq++) {
            JSONObject sent = command("SEND_AUDIO");
            sid = sent.getString("SessionId");
            JSONObject data = sent.getJSONObject("Data");
            assertEquals(seq, data.getInt("Seq"));
            assertEquals(seq == 3, data.getBoolean("IsFinal"));
            // For Seq 3 the range is 10240 to min(15360, 12240), i.e. the 2000-byte tail, which is
            // the only chunk with IsFinal true.
            assertArrayEquals(Arrays.copyOfRange(pcm, (seq - 1) * 5120, Math.min(seq * 5120, pcm.length)),
                    Base64.decode(data.getString("Audio"), Base64.DEFAULT));
        }
        assertEquals(Integer.valueOf(SessionService.READY), server.sessions.status(sid));

        find("Stop").performClick();
        // Stop produces one more SEND_AUDIO whose Data carries Interrupt true.
        assertTrue(command("SEND_AUDIO").getJSONObject("Data").getBoolean("Interrupt"));

        find("Back").performClick();
        assertEquals(List.of("back"), backs);
        // sid is copied into a variable that never changes so the lambda below can capture it.
        String closed = sid;
        awaitTrue(() -> server.sessions.status(closed) == SessionService.CLOSED);
    }

    @Test
    public void missingSettingsShowTheSdksErrorInADialog() throws Exception {
        // No preferences are written in this test, so the screen fails before connecting and must
        // not show the connecting text.
        open();
        awaitTrue(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of("Error", "Could not start the virtual human: Error: Neither virtualmanProjectId nor assetVirtualmanKey is provided", "OK"),
                texts(dialog.findViewById(android.R.id.content)));
        assertFalse(texts(host).contains("Connecting to the virtual human…"));
        find(dialog.findViewById(android.R.id.content), "OK").performClick();
        // Idles the main looper so the dismissal has run before the dialog is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recordsTheMicrophoneIntoTheStreamersFileFor30sOrUntilStop() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every read fills the buffer with 7 and returns the full size; the 5 ms sleep
                // keeps the recording loop from spinning, and an interrupt returns 0 bytes.
                Arrays.fill(data, offset, offset + size, (byte) 7);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        // Seeding three bytes of 1, 2, 3 means a longer file that starts and ends with 7 proves
        // the recording replaced the file instead of appending to it.
        Files.write(recorded.toPath(), new byte[] {1, 2, 3});
        open();
        awaitTrue(() -> texts(host).contains("Recorded: " + recorded.getAbsolutePath()));

        find("Record").performClick();
        awaitTrue(() -> texts(host).contains("Recording: 30 s"));
        assertFalse(find("Record").isEnabled() || find("Start").isEnabled());
        awaitTrue(() -> recorded.length() > 3);
        // Advancing the looper clock by 29 s moves the countdown from 30 s to 1 s, and one more
        // second ends the recording and enables Record again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(texts(host).contains("Recording: 1 s"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitTrue(() -> find("Record").isEnabled() && texts(host).contains("Recorded: " + recorded.getAbsolutePath()));
        byte[] audio = Files.readAllBytes(recorded.toPath());
        assertTrue(audio.length > 3 && audio[0] == 7 && audio[audio.length - 1] == 7);

        // Stop ends a recording before its 30 s.
        find("Record").performClick();
        awaitTrue(() -> texts(host).contains("Recording: 30 s"));
        find("Stop").performClick();
        awaitTrue(() -> find("Record").isEnabled() && !texts(host).contains("Recording: 30 s"));
    }

    /** The next command the server got, in full, advancing the clock the drive paces itself by. */
    private JSONObject command(String name) throws Exception {
        // Gives up after 10 s of wall time; each round advances the looper by 50 ms, and a command
        // with another name fails at once instead of being skipped.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            String text = server.sessions.takeCommand(20);
            if (text != null) {
                JSONObject sent = new JSONObject(text).getJSONObject("Payload");
                assertEquals(name, sent.getString("Command"));
                return sent;
            }
        }
        throw new AssertionError("no " + name + " in 10 s");
    }

    private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first; on each miss it asserts the deadline, idles the main
        // looper, then sleeps 10 ms before trying again.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    private Button find(String label) {
        return find(host, label);
    }

    private static List<String> texts(View view) {
        // Both helpers delegate to LocalRenderScreenTest so the two screen tests search views the
        // same way.
        return LocalRenderScreenTest.texts(view);
    }

    private static Button find(View view, String label) {
        return LocalRenderScreenTest.find(view, label);
    }
}
