/* Part of the stub server (see StubServer): the session API and command channel. */
package server;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class SessionService {
    public static final String API = "/v2/ivh/sessionmanager/";
    public static final String CHANNEL = "/v2/ws/";

    public MockResponse dispatch(RecordedRequest request) {
        return new MockResponse().setResponseCode(404);
    }
}
