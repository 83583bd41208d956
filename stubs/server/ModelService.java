/*
 * Part of the stub server (see StubServer): the asset service's getimagebyanchor, which answers
 * with the download URL of an anchor's human model, and the model download itself. Requests are
 * signed like the session API, with the tokens registered there.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class ModelService {
    static final String ANCHOR = "/v2/ivh/crmserver/customerassetservice/getimagebyanchor";
    static final String MODELS = "/models/";

    private final SessionService gateway;
    private final Map<String, String> frameSizes = new ConcurrentHashMap<>();
    private final AtomicInteger downloads = new AtomicInteger();

    public ModelService(SessionService gateway) {
        this.gateway = gateway;
    }

    /** The anchor of this virtual-man key gets a human model of this frame size ("720x1280"). */
    public void publish(String virtualmanKey, String frameSize) {
        frameSizes.put(virtualmanKey, frameSize);
    }

    /** How many model archives were downloaded. */
    public int downloads() {
        return downloads.get();
    }

    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.equals(ANCHOR) && request.getMethod().equals("POST")) {
            JsonObject answer = new JsonObject();
            JsonObject header = new JsonObject();
            JsonObject payload = new JsonObject();
            String refusal = gateway.checkSignature(url);
            header.addProperty("Code", refusal == null ? 0 : SessionService.refusalCode(refusal));
            header.addProperty("Message", refusal == null ? "" : refusal);
            if (refusal == null) {
                String key = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject()
                        .getAsJsonObject("Payload").get("VirtualmanKey").getAsString();
                String size = frameSizes.get(key);
                payload.addProperty("ModelDownloadUrl", size == null ? ""
                        : url.newBuilder(MODELS + key + ".zip").query("size=" + size).build().toString());
            }
            answer.add("Header", header);
            answer.add("Payload", payload);
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toString());
        }
        String name = path.startsWith(MODELS) && path.endsWith(".zip") ? path.substring(MODELS.length(), path.length() - 4) : "";
        String size = frameSizes.get(name);
        if (size == null) return new MockResponse().setResponseCode(404);
        downloads.incrementAndGet();
        return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(zip(name, size)));
    }

    /** One top-level folder holding the engine's frame_size.txt. */
    private static byte[] zip(String name, String frameSize) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.putNextEntry(new ZipEntry(name + "/frame_size.txt"));
            zip.write(frameSize.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
