/*
 * Stand-in for the servers the app and its SDKs talk to, which cannot be had here: the session API
 * and command channel, the anchor-image and model-download host, the device whitelist and the
 * report upload. okhttp's MockWebServer does the transport, on this machine's loopback only.
 * Tests start it in-process; main() starts it for the start command.
 */
package server;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StubServer extends Dispatcher {
    /** Settings that carry each host's origin; the code falls back to its given URL without them. */
    public static final String WHITELIST_ORIGIN = "calveno.whitelist.origin";
    public static final String REPORT_ORIGIN = "calveno.report.origin";
    public static final String ANCHOR_ORIGIN = "calveno.anchor.origin";
    public static final String VIRTUALMAN_ORIGIN = "virtualman.origin";

    private final MockWebServer web = new MockWebServer();
    public final SessionService sessions = new SessionService();
    public final ModelService models = new ModelService(sessions);
    public final DeviceService devices = new DeviceService();

    /** Starts serving on 127.0.0.1 and points every host setting at it; returns the origin. */
    public String start() throws IOException {
        web.setDispatcher(this);
        web.start(InetAddress.getLoopbackAddress(), 0);
        String origin = origin();
        for (String key : new String[] {WHITELIST_ORIGIN, REPORT_ORIGIN, ANCHOR_ORIGIN, VIRTUALMAN_ORIGIN}) {
            System.setProperty(key, origin);
        }
        return origin;
    }

    public String origin() {
        return "http://127.0.0.1:" + web.getPort();
    }

    public void stop() throws IOException {
        web.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith(SessionService.API) || path.startsWith(SessionService.CHANNEL)) {
            return sessions.dispatch(request);
        }
        if (path.startsWith(DeviceService.WHITELIST) || path.startsWith(DeviceService.REPORT)) {
            return devices.dispatch(request);
        }
        return models.dispatch(request);
    }
}
