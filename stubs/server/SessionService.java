/*
 * Part of the stub server (see StubServer): the session API and command channel of the cloud
 * virtual human. Every request is signed: HMAC-SHA256 over the sorted query with the access token
 * registered for its app key. Sessions live in memory, per app key (the account). The command
 * channel answers each command with its ReqId and Command.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class SessionService {
    public static final String API = "/v2/ivh/sessionmanager/";
    public static final String CHANNEL = "/v2/ws/";
    static final String ACTIONS = API + "sessionmanagerservice/";
    static final String COMMAND_CHANNEL = CHANNEL + "ivh/interactdriver/interactdriverservice/commandchannel";

    /** Header.Code (API) and Payload.ErrorCode (channel) values; 0 is success. */
    public static final int INVALID_PARAMETER = 110001;
    public static final int UNKNOWN_APPKEY = 110002;
    public static final int BAD_SIGNATURE = 110003;
    public static final int NOT_READY = 110013;
    public static final int STREAM_INVALID = 110014;

    /** SessionStatus values. */
    public static final int READY = 1;
    public static final int CLOSED = 2;
    public static final int PREPARING = 3;

    static final List<String> COMMANDS = List.of("SEND_TEXT", "SEND_STREAMTEXT", "SEND_AUDIO", "SEND_HEARTBEAT");
    /** TRTC application the rooms belong to, unless the client names its own. */
    static final int TRTC_APP_ID = 1400000001;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final byte[] secret = new byte[32];
    private final AtomicInteger rooms = new AtomicInteger(100000);
    private volatile int preparingStats;
    private final BlockingQueue<String> commands = new LinkedBlockingQueue<>();
    private final AtomicInteger channelsOpened = new AtomicInteger();

    public SessionService() {
        new SecureRandom().nextBytes(secret);
    }

    private static final class Session {
        String id, account, projectId = "", assetKey = "", userId, playStreamAddr;
        int createType, status;
        int statsLeft;
        boolean started;
        JsonElement driverType;
    }

    // ---------- plain methods for tests and the start ----------

    /** Accepts requests of this app key signed with this access token. */
    public void register(String appKey, String accessToken) {
        tokens.put(appKey, accessToken);
    }

    /**
     * Sessions created from now on report status 3 (preparing) until their stats-th statsession,
     * which reports 1; 0 (the default) creates them ready.
     */
    public void preparingStats(int stats) {
        preparingStats = stats;
    }

    /** SessionStatus of a session, or null when unknown. */
    public synchronized Integer status(String sessionId) {
        Session s = sessions.get(sessionId);
        return s == null ? null : s.status;
    }

    /** Ends a session on the server side, as when it times out. */
    public synchronized void end(String sessionId) {
        Session s = sessions.get(sessionId);
        if (s != null) s.status = CLOSED;
    }

    /** Next text frame received on any command channel, or null after the timeout. */
    public String takeCommand(long millis) throws InterruptedException {
        return commands.poll(millis, TimeUnit.MILLISECONDS);
    }

    /** How many command channels have been opened so far. */
    public int channelsOpened() {
        return channelsOpened.get();
    }

    // ---------- HTTP ----------

    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String account = url.queryParameter("appkey");
        String refusal = checkSignature(url);
        if (path.equals(COMMAND_CHANNEL)) {
            String sid = url.queryParameter("requestid");
            if (refusal != null || sid == null) {
                int code = refusal == null ? INVALID_PARAMETER : refusalCode(refusal);
                return json(403, reply(code, refusal == null ? "requestid is missing" : refusal, null));
            }
            return new MockResponse().withWebSocketUpgrade(new Channel(account, sid));
        }
        if (!request.getMethod().equals("POST") || !path.startsWith(ACTIONS)) {
            return json(404, reply(INVALID_PARAMETER, "no such action: " + path, null));
        }
        JsonObject payload;
        try {
            payload = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject().getAsJsonObject("Payload");
        } catch (RuntimeException e) {
            payload = null;
        }
        if (payload == null) return json(200, reply(INVALID_PARAMETER, "body must be {\"Header\":{},\"Payload\":{...}}", null));
        String reqId = string(payload, "ReqId");
        if (refusal != null) return json(200, reply(refusalCode(refusal), refusal, reqId));
        JsonObject answer;
        synchronized (this) {
            answer = act(path.substring(ACTIONS.length()), account, payload, reqId);
        }
        return json(200, answer);
    }

    private JsonObject act(String action, String account, JsonObject p, String reqId) {
        switch (action) {
            case "createsession":
            case "createsessionbyasset":
                return create(action.equals("createsession"), account, p, reqId);
            case "listsessionofprojectid": {
                String project = string(p, "VirtualmanProjectId");
                if (project.isEmpty()) return reply(INVALID_PARAMETER, "VirtualmanProjectId is empty", reqId);
                return list(account, project, reqId);
            }
            case "listsessionofuin":
                return list(account, null, reqId);
            default:
                break;
        }
        Session s = sessions.get(string(p, "SessionId"));
        if (s != null && !s.account.equals(account)) s = null;
        switch (action) {
            case "statsession": {
                if (s == null) return reply(STREAM_INVALID, "no such session", reqId);
                if (s.status == PREPARING && --s.statsLeft <= 0) s.status = READY;
                JsonObject answer = reply(0, "", reqId);
                answer.getAsJsonObject("Payload").addProperty("SessionId", s.id);
                answer.getAsJsonObject("Payload").addProperty("SessionStatus", s.status);
                return answer;
            }
            case "startsession":
                if (s == null || s.status == CLOSED) return reply(STREAM_INVALID, "session is closed or unknown", reqId);
                if (s.status != READY) return reply(NOT_READY, "session is not ready, status " + s.status, reqId);
                s.started = true;
                return reply(0, "", reqId);
            case "closesession":
                if (s == null || s.status == CLOSED) return reply(STREAM_INVALID, "session is closed or unknown", reqId);
                s.status = CLOSED;
                return reply(0, "", reqId);
            default:
                return reply(INVALID_PARAMETER, "no such action: " + action, reqId);
        }
    }

    private JsonObject create(boolean byProject, String account, JsonObject p, String reqId) {
        String key = string(p, byProject ? "VirtualmanProjectId" : "AssetVirtualmanKey");
        if (key.isEmpty()) return reply(INVALID_PARAMETER, (byProject ? "VirtualmanProjectId" : "AssetVirtualmanKey") + " is empty", reqId);
        if (!string(p, "Protocol").equals("trtc")) return reply(INVALID_PARAMETER, "Protocol must be trtc", reqId);
        String userId = string(p, "UserId");
        if (userId.isEmpty()) return reply(INVALID_PARAMETER, "UserId is empty", reqId);
        JsonObject option = p.has("ProtocolOption") ? p.getAsJsonObject("ProtocolOption") : new JsonObject();
        boolean external = option.has("TrtcUseExternalApp") && option.get("TrtcUseExternalApp").getAsBoolean();

        Session s = new Session();
        s.id = UUID.randomUUID().toString().replace("-", "");
        s.account = account;
        s.createType = byProject ? 1 : 2;
        if (byProject) s.projectId = key; else s.assetKey = key;
        s.userId = userId;
        s.driverType = p.has("DriverType") ? p.get("DriverType") : null;
        s.statsLeft = preparingStats;
        s.status = preparingStats > 0 ? PREPARING : READY;

        // The room: the client's own when it names one, else a new one of the asked kind.
        String room;
        if (option.has("TrtcStrRoomId") && int0(option, "TrtcAutoGenRoomIdType") == 1) room = string(option, "TrtcStrRoomId");
        else if (option.has("TrtcRoomId")) room = option.get("TrtcRoomId").getAsString();
        else room = int0(option, "TrtcAutoGenRoomIdType") == 1 ? "vh" + rooms.incrementAndGet() : "" + rooms.incrementAndGet();
        String appId = option.has("TrtcAppId") ? string(option, "TrtcAppId") : "" + TRTC_APP_ID;
        // The virtual man enters as UserId in external-app mode, else under a name of its own; the
        // client enters as UserId with the credentials given here.
        String virtualMan = external ? userId : "vm_" + s.id.substring(0, 12);
        // The userSig and privateMapKey here are HMAC-SHA256 values under the random secret this
        // instance made at construction, so they change with every new server and are not
        // signatures a real TRTC room would accept; clients only receive them inside
        // PlayStreamAddr.
        s.playStreamAddr = "trtc://" + room + "?userSig=" + sign("userSig", appId, userId, room)
                + "&privateMapKey=" + sign("privateMapKey", appId, userId, room)
                + "&appId=" + appId + "&virtualManUserId=" + virtualMan;
        sessions.put(s.id, s);

        JsonObject answer = reply(0, "", reqId);
        JsonObject payload = answer.getAsJsonObject("Payload");
        payload.addProperty("SessionId", s.id);
        payload.addProperty("SessionStatus", s.status);
        payload.addProperty("PlayStreamAddr", s.playStreamAddr);
        return answer;
    }

    private JsonObject list(String account, String project, String reqId) {
        JsonArray list = new JsonArray();
        for (Session s : sessions.values()) {
            if (!s.account.equals(account) || s.status == CLOSED || (project != null && !project.equals(s.projectId))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("UserId", s.userId);
            o.addProperty("SessionId", s.id);
            o.addProperty("SessionStatus", s.status);
            if (s.driverType != null) o.add("DriverType", s.driverType);
            o.addProperty("PlayStreamAddr", s.playStreamAddr);
            o.addProperty("IsSessionStarted", s.started);
            o.addProperty("VirtualmanType", "2d");
            o.addProperty("CreateType", s.createType);
            o.addProperty("VirtualmanKey", "");
            o.addProperty("AssetVirtualmanKey", s.assetKey);
            o.addProperty("VirtualmanProjectId", s.projectId);
            list.add(o);
        }
        JsonObject answer = reply(0, "", reqId);
        answer.getAsJsonObject("Payload").add("Sessions", list);
        return answer;
    }

    // ---------- command channel ----------

    private final class Channel extends WebSocketListener {
        private final String account;
        private final String sessionId;

        Channel(String account, String sessionId) {
            this.account = account;
            this.sessionId = sessionId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            channelsOpened.incrementAndGet();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            commands.add(text);
            JsonObject in;
            try {
                in = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("Payload");
            } catch (RuntimeException e) {
                in = null;
            }
            String reqId = in == null ? "" : string(in, "ReqId");
            String command = in == null ? "" : string(in, "Command");
            int code = 0;
            String message = "";
            synchronized (SessionService.this) {
                Session s = sessions.get(sessionId);
                if (in == null || !COMMANDS.contains(command)) {
                    code = INVALID_PARAMETER;
                    message = "unknown command: " + command;
                } else if (s == null || !s.account.equals(account) || s.status == CLOSED
                        || !sessionId.equals(string(in, "SessionId"))) {
                    code = STREAM_INVALID;
                    message = "invalid stream: session " + sessionId + " is closed or unknown";
                }
            }
            JsonObject answer = reply(code, message, reqId);
            JsonObject payload = answer.getAsJsonObject("Payload");
            payload.addProperty("SessionId", sessionId);
            payload.addProperty("Command", command);
            payload.addProperty("ErrorCode", code);
            payload.addProperty("ErrorMessage", message);
            webSocket.send(answer.toString());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }
    }

    // ---------- signing and replies ----------

    /** Null when the query is signed with the token of its app key, else why not. */
    String checkSignature(HttpUrl url) {
        String appKey = url.queryParameter("appkey");
        String signature = url.queryParameter("signature");
        String timestamp = url.queryParameter("timestamp");
        if (appKey == null || signature == null || timestamp == null) return "signature: appkey, timestamp and signature are required";
        String token = tokens.get(appKey);
        if (token == null) return "unknown appkey: " + appKey;
        try {
            if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp)) > 600) return "signature expired: timestamp " + timestamp;
        } catch (NumberFormatException e) {
            return "signature: bad timestamp " + timestamp;
        }
        StringBuilder signed = new StringBuilder();
        for (String name : new TreeSet<>(url.queryParameterNames())) {
            if (name.equals("signature")) continue;
            signed.append(signed.length() == 0 ? "" : "&").append(name).append('=').append(url.queryParameter(name));
        }
        byte[] expected = Base64.getEncoder().encode(hmac(token.getBytes(StandardCharsets.UTF_8), signed.toString()));
        if (!MessageDigest.isEqual(expected, signature.getBytes(StandardCharsets.UTF_8))) return "signature mismatch";
        return null;
    }

    static int refusalCode(String refusal) {
        return refusal.startsWith("unknown appkey") ? UNKNOWN_APPKEY : BAD_SIGNATURE;
    }

    private String sign(String what, String appId, String userId, String room) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(hmac(secret, what + "\n" + appId + "\n" + userId + "\n" + room));
    }

    private static byte[] hmac(byte[] key, String message) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject reply(int code, String message, String reqId) {
        JsonObject header = new JsonObject();
        header.addProperty("Code", code);
        header.addProperty("Message", message);
        header.addProperty("RequestID", reqId == null ? "" : reqId);
        JsonObject payload = new JsonObject();
        payload.addProperty("ReqId", reqId == null ? "" : reqId);
        JsonObject root = new JsonObject();
        root.add("Header", header);
        root.add("Payload", payload);
        return root;
    }

    private static MockResponse json(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int int0(JsonObject o, String name) {
        try {
            return o.has(name) ? o.get(name).getAsInt() : 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
