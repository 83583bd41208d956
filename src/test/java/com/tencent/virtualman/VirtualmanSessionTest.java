/*
 * Drives a Virtualman view end to end under Robolectric. Each test starts a StubServer with one
 * registered key and token, fakes a validated network, and hosts the view in a set-up activity.
 * Calls go out through init, sendText and the like, and the server's recorded commands are read
 * back with takeCommand. The channel's answers come back through the WsListener into queues, and
 * first video frames arrive through the TRTCListener. SDK callbacks are posted to the main looper,
 * so every wait idles that looper while polling. open must run before exchange, because exchange
 * checks each command's SessionId against sid.
 */
package com.tencent.virtualman;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import com.tencent.virtualman.apaas.Stream;
import com.tencent.virtualman.data.AssetVirtualmanParams;
import com.tencent.virtualman.data.ProtocolOption;
import com.tencent.virtualman.data.ResponseData;
import com.tencent.virtualman.data.SendAudioParams;
import com.tencent.virtualman.data.SendStreamTextParams;
import com.tencent.virtualman.data.SendTextParams;
import com.tencent.virtualman.data.Session;
import com.tencent.virtualman.data.TextDriveParams;
import com.tencent.virtualman.data.VirtualmanProjectParams;
import com.tencent.virtualman.net.WsApi;
import com.tencent.virtualman.net.WsListener;
import com.tencent.virtualman.view.StreamView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Response;
import okhttp3.WebSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.SessionService;
import server.StubServer;

/** Virtualman as an app uses it, against the stub session server and the video-room stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VirtualmanSessionTest {
    /**
     * KEY and TOKEN are the only credentials registered with the server in setUp; tests pass other
     * values to get signature and appkey errors.
     */
    static final String KEY = "app-key", TOKEN = "access-token";
    private final StubServer server = new StubServer();
    /**
     * results holds what init and call callbacks hand back: a String for init, a ResponseData for
     * the list and stat calls.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * Holds "open", "failure" or "bad answer ..." markers in arrival order, so an await(events)
     * that meets an unexpected marker fails its comparison.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Only the Payload object of each channel message is kept here, and exchange matches it
     * against the command the server received.
     */
    private final BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();
    /**
     * User ids of remote streams whose first video frame arrived, compared by open and the
     * external-app init against the expected virtual man id.
     */
    private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    private Virtualman vm;
    /**
     * Set once a successful init yields a session id; a non-null value makes tearDown wait for the
     * server to record that session as closed.
     */
    private String sid;

    private final WsListener listener = new WsListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            events.add("open");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                // Text that is not JSON, or has no Payload object, lands in events instead of
                // answers.
                answers.add(new JSONObject(text).getJSONObject("Payload"));
            } catch (Exception e) {
                events.add("bad answer " + text);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            events.add("failure");
        }
    };

    private final TRTCListener trtc = new TRTCListener() {
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            frames.add(userId);
        }

        // The remaining callbacks are no-ops; the tests only watch first frames.
        public void onError(int errCode, String errMsg, Bundle extraInfo) {}
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality local, ArrayList<TRTCCloudDef.TRTCQuality> remote) {}
        public void onTryToReconnect() {}
        public void onConnectionRecovery() {}
        public void onConnectionLost() {}
        public void onStatistics(TRTCStatistics statistics) {}
        public void onRecvSEIMsg(String userId, byte[] sentMessage) {}
    };

    @Before
    public void setUp() throws Exception {
        // The server must be running before params() asks for its origin.
        server.start();
        server.sessions.register(KEY, TOKEN);
        // A validated network: the SDK sends nothing without one.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities go on the active network; the last test later replaces them with an
        // empty set to take the network away.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // The view lives in a fully set-up activity and is set as its content, so it is attached
        // to a window like in an app.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        vm = new Virtualman(activity);
        activity.setContentView(vm);
    }

    @After
    public void tearDown() throws Exception {
        // The view is closed first; when a session was opened, tearDown waits until the server
        // marks it CLOSED before stopping the server.
        vm.close();
        if (sid != null) awaitTrue(() -> server.sessions.status(sid) == SessionService.CLOSED);
        server.stop();
    }

    /** Waits on the test (main) thread, running what the SDK and the video room post to it. */
    static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        // Runs for up to 10 s: each round runs every task pending on the main looper, then waits
        // up to 10 ms for an item. Without the idle, callbacks posted to the main thread, which is
        // the test thread, would never run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            T t = queue.poll(10, TimeUnit.MILLISECONDS);
            if (t != null) return t;
        }
        throw new AssertionError("nothing came in 10 s");
    }

    static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before anything else, so one that already holds returns at
        // once; otherwise each round asserts the deadline, idles the looper and sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("condition not met in 10 s", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    private VirtualmanParams params(String key, String token) {
        // Points the SDK at the stub server's origin; the other fixed arguments are the same for
        // every test.
        return new VirtualmanParams(key, token, "", true, server.origin(), 3);
    }

    /**
     * Builds params for asset key "asset-1" with the given user id; a null option leaves the
     * protocol option unset.
     */
    private VirtualmanParams byAsset(String key, String token, String userId, ProtocolOption option) {
        VirtualmanParams p = params(key, token);
        AssetVirtualmanParams asset = new AssetVirtualmanParams();
        asset.setAssetVirtualmanKey("asset-1");
        asset.setUserId(userId);
        asset.setProtocolOption(option);
        p.setAssetVirtualmanParams(asset);
        return p;
    }

    private Object init(VirtualmanParams p) throws InterruptedException {
        // The callback queues whatever the SDK reports. The TRTC listener is set after init
        // returns but before the wait, so the first frame is not missed.
        vm.init(p, result -> {
            results.add(result);
            return Unit.INSTANCE;
        }, listener);
        vm.setTRTCListener(trtc);
        Object result = await(results);
        shadowOf(getMainLooper()).idle(); // runs the close() that a failure posts
        return result;
    }

    /** Init that succeeds: session created, room entered, channel open. */
    private String open(VirtualmanParams p) throws InterruptedException {
        // A success reads "success, sessionId: <id>", and the rest of the string becomes sid.
        // Example: sid "0123456789abcdef" makes the expected first-frame user "vm_0123456789ab".
        String result = init(p).toString();
        assertTrue(result, result.startsWith("success, sessionId: "));
        sid = result.substring("success, sessionId: ".length());
        assertEquals("open", await(events));
        awaitTrue(vm::isWebSocketConnected);
        assertEquals("vm_" + sid.substring(0, 12), await(frames));
        assertEquals(Integer.valueOf(SessionService.READY), server.sessions.status(sid));
        return sid;
    }

    /** The next command the server got, in the documented JSON, and the answer the app got; returns its Data. */
    private JSONObject exchange(String command, String reqId, int errorCode) throws Exception {
        // The raw command must have an empty Header object and a Payload naming this command and
        // session. A null reqId skips the ReqId check where the SDK picks the id itself. The
        // matching answer must echo ReqId and Command and carry errorCode.
        String text = server.sessions.takeCommand(5000);
        assertNotNull("no " + command + " reached the server", text);
        JSONObject root = new JSONObject(text);
        assertEquals(0, root.getJSONObject("Header").length());
        JSONObject sent = root.getJSONObject("Payload");
        assertEquals(command, sent.getString("Command"));
        assertEquals(sid, sent.getString("SessionId"));
        if (reqId != null) assertEquals(reqId, sent.getString("ReqId"));
        JSONObject answer = await(answers);
        assertEquals(sent.getString("ReqId"), answer.getString("ReqId"));
        assertEquals(command, answer.getString("Command"));
        assertEquals(errorCode, answer.getInt("ErrorCode"));
        return sent.getJSONObject("Data");
    }

    /** Calls a Virtualman method that answers through a callback, and waits for the answer. */
    private Object call(Consumer<Function1<Object, Unit>> call) throws InterruptedException {
        // Hands the method a callback that queues its result, then waits for it like init does.
        call.accept(r -> {
            results.add(r);
            return Unit.INSTANCE;
        });
        return await(results);
    }

    @Test
    public void assetKeyInitJoinsRefusesASecondInitAndCloseEndsTheSession() throws Exception {
        // A second init with the same params is refused while the first session stays connected;
        // close then ends the session on the server and disconnects the channel.
        VirtualmanParams p = byAsset(KEY, TOKEN, "viewer-1", null);
        open(p);
        assertEquals("Error: Already initialized or initializing, please call close() first", init(p));
        assertTrue(vm.isWebSocketConnected());

        vm.close();
        awaitTrue(() -> server.sessions.status(sid) == SessionService.CLOSED);
        assertFalse(vm.isWebSocketConnected());
    }

    @Test
    public void projectInitDrivesStopsAndListsTheServersSessions() throws Exception {
        server.sessions.preparingStats(2); // status 3 at first: the SDK polls statsession
        VirtualmanParams p = params(KEY, TOKEN);
        VirtualmanProjectParams project = new VirtualmanProjectParams();
        project.setVirtualmanProjectId("project-1");
        project.setUserId("viewer-2");
        p.setVirtualmanProjectParams(project);
        open(p);

        // sendText returns true once sent. The command carries a 32-character ChatRoundId, and
        // SmartActionEnabled is false until set.
        assertEquals(true, vm.sendText(new SendTextParams("hello", true, "req-text", null)));
        JSONObject data = exchange("SEND_TEXT", "req-text", 0);
        assertEquals("hello", data.getString("Text"));
        assertEquals(32, data.getString("ChatRoundId").length());
        assertFalse(data.getBoolean("SmartActionEnabled"));
        // stop after a text sends a SEND_TEXT with Interrupt and empty Text. Its ReqId is not
        // checked.
        assertEquals(true, vm.stop());
        data = exchange("SEND_TEXT", null, 0);
        assertTrue(data.getBoolean("Interrupt"));
        assertEquals("", data.getString("Text"));

        // The flag set here appears in the next command's SmartActionEnabled; textDrive marks its
        // text with ChatCommand NotUseChat.
        vm.setSmartActionEnabled(true);
        assertEquals(true, vm.textDrive(new TextDriveParams("speak", "req-drive", "sei")));
        data = exchange("SEND_TEXT", "req-drive", 0);
        assertEquals("NotUseChat", data.getString("ChatCommand"));
        assertEquals("speak", data.getString("Text"));
        assertEquals("sei", data.getString("VideoSeiInfo"));
        assertTrue(data.getBoolean("SmartActionEnabled"));

        assertEquals(true, vm.sendStreamText(new SendStreamTextParams("req-stream", "part", 4, false, true, false, null)));
        data = exchange("SEND_STREAMTEXT", "req-stream", 0);
        assertEquals("part", data.getString("Text"));
        assertEquals(4, data.getInt("Seq"));
        assertTrue(data.getBoolean("IsSentence") && !data.getBoolean("IsFinal") && !data.getBoolean("IsInsertSentence"));
        // Interrupting a stream text reuses its ReqId and Seq 4 with empty Text.
        assertEquals(true, vm.stop());
        data = exchange("SEND_STREAMTEXT", "req-stream", 0);
        assertTrue(data.getBoolean("Interrupt"));
        assertEquals(4, data.getInt("Seq"));
        assertEquals("", data.getString("Text"));

        assertEquals(true, vm.sendAudio(new SendAudioParams("req-audio", "AAAA", 0, true, null)));
        data = exchange("SEND_AUDIO", "req-audio", 0);
        assertEquals("AAAA", data.getString("Audio"));
        assertEquals(0, data.getInt("Seq"));
        assertTrue(data.getBoolean("IsFinal"));
        // After audio, stop sends a Data holding only Interrupt. A further stop returns false.
        assertEquals(true, vm.stop());
        data = exchange("SEND_AUDIO", "req-audio", 0);
        assertEquals(1, data.length());
        assertTrue(data.getBoolean("Interrupt"));
        assertEquals(false, vm.stop()); // nothing left to interrupt

        // Both list calls must report exactly this one session, with its project id, user id and a
        // started flag.
        for (Object listed : new Object[] {call(vm::listSessionOfProjectid), call(vm::listSessionOfUin)}) {
            ArrayList<Session> sessions = ((ResponseData) listed).getPayload().getSessions();
            assertEquals(1, sessions.size());
            assertEquals(sid, sessions.get(0).getSessionId());
            assertEquals("project-1", sessions.get(0).getVirtualmanProjectId());
            assertEquals("viewer-2", sessions.get(0).getUserId());
            assertEquals(Boolean.TRUE, sessions.get(0).getIsSessionStarted());
        }
        // statSession reports header code 0 and the READY status the session reached in open.
        ResponseData stat = (ResponseData) call(vm::statSession);
        assertEquals(0, stat.getHeader().getCode());
        assertEquals(sid, stat.getPayload().getSessionId());
        assertEquals(SessionService.READY, stat.getPayload().getSessionStatus());
    }

    @Test
    public void errorsReachTheInitCallback() throws Exception {
        // Server errors reach the init callback as "code: ..., message: ..., reqId: ...", with a
        // 32-word-character reqId.
        assertTrue(init(byAsset(KEY, "wrong-token", "viewer", null)).toString()
                .matches("code: " + SessionService.BAD_SIGNATURE + ", message: signature mismatch, reqId: \\w{32}"));
        assertTrue(init(byAsset("other-key", TOKEN, "viewer", null)).toString()
                .startsWith("code: " + SessionService.UNKNOWN_APPKEY + ", message: unknown appkey: other-key, reqId: "));

        // With trtcUseExternalApp set, each init below is refused locally, and fixing one field
        // reaches the next check. The checks are room id 0 under type 0, an empty string room id
        // under type 1, a userId equal to clientUserId, and an empty userId.
        ProtocolOption external = new ProtocolOption();
        external.setTrtcUseExternalApp(true);
        assertEquals("Error: trtcRoomId must be greater than 0 when trtcAutoGenRoomIdType=0", init(byAsset(KEY, TOKEN, "vm-user", external)));
        external.setTrtcAutoGenRoomIdType(1);
        external.setTrtcStrRoomId("");
        assertEquals("Error: trtcStrRoomId cannot be empty when trtcAutoGenRoomIdType=1", init(byAsset(KEY, TOKEN, "vm-user", external)));
        external.setTrtcStrRoomId("room-a");
        external.setClientUserId("same");
        assertEquals("Error: userId cannot be the same as clientUserId when trtcUseExternalApp is true",
                init(byAsset(KEY, TOKEN, "same", external)));
        assertEquals("Error: userId cannot be empty when trtcUseExternalApp is true", init(byAsset(KEY, TOKEN, "", external)));

        // None of these left a session behind, and the view takes a good init after them.
        external.setClientUserId("client");
        // Client signature and app id complete the external configuration, so this init succeeds.
        external.setClientUserSig("client-sig");
        external.setTrtcAppId("1400000002");
        String result = init(byAsset(KEY, TOKEN, "vm-user", external)).toString();
        assertTrue(result, result.startsWith("success, sessionId: "));
        sid = result.substring("success, sessionId: ".length());
        assertEquals("vm-user", await(frames)); // the virtual man is the request's userId
        assertEquals("open", await(events));
        // Listing by uin finds exactly one session, so the refused inits created none on the
        // server.
        assertEquals(1, ((ResponseData) call(vm::listSessionOfUin)).getPayload().getSessions().size());
    }

    @Test
    public void anInvalidStreamOnTheChannelEndsHeartbeatsAndReconnects() throws Exception {
        open(byAsset(KEY, TOKEN, "viewer-3", null));
        // Reflection reaches the Stream held by the view's StreamView, so heartbeats and starts
        // can be called directly and its socket cancelled.
        Field view = Virtualman.class.getDeclaredField("mStreamView");
        view.setAccessible(true);
        Field apaas = StreamView.class.getDeclaredField("streamApaas");
        apaas.setAccessible(true);
        Stream stream = (Stream) apaas.get(view.get(vm));
        Field ws = Stream.class.getDeclaredField("ws");
        ws.setAccessible(true);

        // While the session lives: heartbeats are answered; one that finds the channel lost reconnects.
        stream.sendHeartbeat();
        // A heartbeat goes out as SEND_HEARTBEAT with Text "AndroidSDK" and is answered with error
        // code 0.
        assertEquals("AndroidSDK", exchange("SEND_HEARTBEAT", null, 0).getString("Text"));
        ((WsApi) ws.get(stream)).getMWebSocket().cancel();
        assertEquals("failure", await(events));
        assertFalse(vm.isWebSocketConnected());
        // Recorded after the loss, so the check below shows that one heartbeat opens exactly one
        // new channel.
        int opened = server.sessions.channelsOpened();
        stream.sendHeartbeat();
        assertEquals("open", await(events));
        awaitTrue(() -> server.sessions.channelsOpened() == opened + 1);

        // The server ends the session: the next command is answered 110014.
        server.sessions.end(sid);
        // The String form of textDrive still returns true; the server's STREAM_INVALID answer sets
        // the stream's session status to -1.
        assertEquals(true, vm.textDrive("anyone there?"));
        exchange("SEND_TEXT", null, SessionService.STREAM_INVALID);
        assertEquals(-1, stream.getSessionStatus());
        // With status -1 a heartbeat sends nothing, so no command arrives within 300.
        stream.sendHeartbeat();
        assertNull(server.sessions.takeCommand(300));
        ((WsApi) ws.get(stream)).getMWebSocket().cancel();
        assertEquals("failure", await(events));
        stream.sendHeartbeat();
        vm.reconnectWebSocket();
        // The sleep and idle give any reconnect time to happen; the channel count staying at
        // opened + 1, with no new events, shows neither heartbeat nor reconnectWebSocket opened
        // one.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(opened + 1, server.sessions.channelsOpened());
        assertFalse(vm.isWebSocketConnected());
        assertTrue(events.isEmpty());

        // A start that gets no answer (here the network is gone) has failed.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Empty capabilities mean no validated network, so startSession gets no answer, returns
        // false and leaves status 0.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        assertFalse(stream.startSession());
        assertEquals(0, stream.getSessionStatus());
    }
}
