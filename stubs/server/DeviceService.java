/* Part of the stub server (see StubServer): the device whitelist and report upload. */
package server;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class DeviceService {
    public static final String WHITELIST = "/client/sdk/android/";
    public static final String REPORT = "/analytics/";

    public MockResponse dispatch(RecordedRequest request) {
        return new MockResponse().setResponseCode(404);
    }
}
