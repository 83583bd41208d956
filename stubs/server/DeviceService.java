/*
 * Part of the stub server (see StubServer): the device whitelist and report upload.
 * GET /client/sdk/android/soc.json answers the whitelist JSON set by setWhitelist (404 while none
 * is set). POST /analytics/v2_upload records the body in `reports` and answers 200, or 500 for
 * each of the uploads failNextReports asked to refuse (they are recorded too).
 */
package server;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class DeviceService {
    public static final String WHITELIST = "/client/sdk/android/";
    public static final String REPORT = "/analytics/";

    /** Every report body received, in order of arrival. */
    public final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private final AtomicInteger refusals = new AtomicInteger();
    private volatile String whitelist;

    /** The JSON served as the whitelist (keys accept_/reject_<version>_<faceSize>); null serves 404. */
    public void setWhitelist(String json) {
        whitelist = json;
    }

    /** The next `count` report uploads are answered 500. */
    public void failNextReports(int count) {
        refusals.set(count);
    }

    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals(WHITELIST + "soc.json") && "GET".equals(request.getMethod())) {
            String json = whitelist;
            return json == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "application/json").setBody(json);
        }
        if (path.equals(REPORT + "v2_upload") && "POST".equals(request.getMethod())) {
            reports.add(request.getBody().readUtf8());
            boolean refuse = refusals.getAndUpdate(n -> Math.max(0, n - 1)) > 0;
            return new MockResponse().setResponseCode(refuse ? 500 : 200).setBody("{}");
        }
        return new MockResponse().setResponseCode(404);
    }
}
