package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The session API and command channel on their own, signed the way gaps/sdk.md s.6.1 says. */
public class SessionServiceTest {
    private final StubServer server = new StubServer();
    private final OkHttpClient client = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        server.start();
        server.sessions.register("a", "token-a");
        server.sessions.register("b", "token-b");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The client's signed query: sorted pairs with appkey and timestamp, then the signature. */
    static String signed(String query, String key, String token, long timestamp) throws Exception {
        Map<String, String> pairs = new TreeMap<>();
        for (String pair : query.split("&")) if (pair.contains("=")) pairs.put(pair.split("=")[0], pair.split("=")[1]);
        pairs.put("appkey", key);
        pairs.put("timestamp", "" + timestamp);
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : pairs.entrySet()) s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(token.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String sig = Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
        return s + "&signature=" + URLEncoder.encode(sig, "utf-8");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonObject post(String action, String key, String token, String payload) throws Exception {
        return post(action, signed("", key, token, now()), payload);
    }

    private JsonObject post(String action, String query, String payload) throws Exception {
        Request request = new Request.Builder()
                .url(server.origin() + "/v2/ivh/sessionmanager/sessionmanagerservice/" + action + "?" + query)
                .post(RequestBody.create("{\"Header\":{},\"Payload\":" + payload + "}", MediaType.get("application/json")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    static int code(JsonObject answer) {
        return answer.getAsJsonObject("Header").get("Code").getAsInt();
    }

    static JsonObject payload(JsonObject answer) {
        return answer.getAsJsonObject("Payload");
    }

    @Test
    public void sessionsBelongToTheirAccountAndLiveTheirLifecycle() throws Exception {
        server.sessions.preparingStats(2);
        JsonObject created = post("createsessionbyasset", "a", "token-a",
                "{\"ReqId\":\"r1\",\"AssetVirtualmanKey\":\"asset\",\"Protocol\":\"trtc\",\"UserId\":\"u1\",\"DriverType\":3}");
        assertEquals(0, code(created));
        assertEquals("r1", payload(created).get("ReqId").getAsString());
        assertEquals(SessionService.PREPARING, payload(created).get("SessionStatus").getAsInt());
        String sid = payload(created).get("SessionId").getAsString();
        String addr = payload(created).get("PlayStreamAddr").getAsString();
        assertTrue(addr, addr.matches("trtc://\\d+\\?userSig=[\\w-]+&privateMapKey=[\\w-]+&appId=1400000001&virtualManUserId=vm_\\w+"));

        String stat = "{\"ReqId\":\"r2\",\"SessionId\":\"" + sid + "\"}";
        assertEquals(SessionService.NOT_READY, code(post("startsession", "a", "token-a", stat)));
        assertEquals(SessionService.PREPARING, payload(post("statsession", "a", "token-a", stat)).get("SessionStatus").getAsInt());
        assertEquals(SessionService.READY, payload(post("statsession", "a", "token-a", stat)).get("SessionStatus").getAsInt());

        // Another account sees none of it.
        assertEquals(0, payload(post("listsessionofuin", "b", "token-b", "{\"ReqId\":\"r3\"}")).getAsJsonArray("Sessions").size());
        assertEquals(SessionService.STREAM_INVALID, code(post("startsession", "b", "token-b", stat)));
        JsonObject mine = payload(post("listsessionofuin", "a", "token-a", "{\"ReqId\":\"r4\"}")).getAsJsonArray("Sessions").get(0).getAsJsonObject();
        assertEquals(sid, mine.get("SessionId").getAsString());
        assertEquals("asset", mine.get("AssetVirtualmanKey").getAsString());
        assertEquals(2, mine.get("CreateType").getAsInt());

        assertEquals(0, code(post("startsession", "a", "token-a", stat)));
        assertEquals(0, code(post("closesession", "a", "token-a", stat)));
        assertEquals(SessionService.STREAM_INVALID, code(post("startsession", "a", "token-a", stat)));
        assertEquals(SessionService.STREAM_INVALID, code(post("closesession", "a", "token-a", stat)));
        assertEquals(SessionService.CLOSED, payload(post("statsession", "a", "token-a", stat)).get("SessionStatus").getAsInt());
        assertEquals(0, payload(post("listsessionofuin", "a", "token-a", "{\"ReqId\":\"r5\"}")).getAsJsonArray("Sessions").size());
        assertEquals(SessionService.INVALID_PARAMETER, code(post("createsession", "a", "token-a",
                "{\"ReqId\":\"r6\",\"VirtualmanProjectId\":\"\",\"Protocol\":\"trtc\",\"UserId\":\"u1\"}")));
    }

    @Test
    public void aTamperedQueryAWrongTokenOrAnUnknownKeyIsRefused() throws Exception {
        String list = "{\"ReqId\":\"r1\"}";
        long ts = now();
        String tampered = signed("", "a", "token-a", ts).replace("timestamp=" + ts, "timestamp=" + (ts + 1));
        JsonObject refused = post("listsessionofuin", tampered, list);
        assertEquals(SessionService.BAD_SIGNATURE, code(refused));
        assertEquals("signature mismatch", refused.getAsJsonObject("Header").get("Message").getAsString());
        assertEquals("r1", payload(refused).get("ReqId").getAsString());
        assertEquals(SessionService.BAD_SIGNATURE, code(post("listsessionofuin", "a", "token-b", list)));
        assertEquals(SessionService.BAD_SIGNATURE, code(post("listsessionofuin", signed("", "a", "token-a", ts - 3600), list)));
        assertEquals(SessionService.UNKNOWN_APPKEY, code(post("listsessionofuin", "c", "token-a", list)));
        assertEquals(0, code(post("listsessionofuin", "a", "token-a", list)));
    }

    @Test
    public void theChannelAnswersPingsAndRefusesCommandsOfAnUnknownSession() throws Exception {
        OkHttpClient pinging = client.newBuilder().pingInterval(50, TimeUnit.MILLISECONDS).build();
        String[] answer = new String[1];
        CountDownLatch answered = new CountDownLatch(1);
        Throwable[] failure = new Throwable[1];
        String url = server.origin() + SessionService.COMMAND_CHANNEL + "?" + signed("requestid=nosuch", "a", "token-a", now());
        WebSocket ws = pinging.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                answer[0] = text;
                answered.countDown();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                failure[0] = t;
            }
        });
        Thread.sleep(500);
        assertNull(failure[0]);
        assertTrue(((RealWebSocket) ws).receivedPongCount() >= 3);

        ws.send("{\"Header\":{},\"Payload\":{\"ReqId\":\"q1\",\"SessionId\":\"nosuch\",\"Command\":\"SEND_TEXT\",\"Data\":{\"Text\":\"hi\"}}}");
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        JsonObject p = payload(JsonParser.parseString(answer[0]).getAsJsonObject());
        assertEquals("q1", p.get("ReqId").getAsString());
        assertEquals("SEND_TEXT", p.get("Command").getAsString());
        assertEquals(SessionService.STREAM_INVALID, p.get("ErrorCode").getAsInt());
        assertTrue(server.sessions.takeCommand(1000).contains("\"q1\""));
        ws.close(1000, null);

        // A channel whose query is not signed right is refused at the upgrade.
        try (Response refused = client.newCall(new Request.Builder().url(url.replace("signature=", "signature=x")).build()).execute()) {
            assertEquals(403, refused.code());
        }
    }
}
