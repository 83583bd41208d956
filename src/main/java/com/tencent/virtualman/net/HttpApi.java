/*
 * Wraps the shared OkHttpClient from NetworkEngine in four string-based helpers: a blocking GET,
 * an enqueued GET, a blocking POST and an enqueued POST, the POSTs sending a JSON body. Each
 * helper first calls checkNetwork, which queries NetworkEngine about connectivity only when a
 * Context was supplied. No connectivity, a caught IOException or a missing body all yield an empty
 * string, which is either returned or passed to the callback.
 */
package com.tencent.virtualman.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HttpApi {
    private final Context context;
    private final String TAG;
    /**
     * The client is shared with every other HttpApi, so timeouts, the interceptor and connection
     * pooling all come from NetworkEngine's static setup. Each instance copies the reference once,
     * at construction.
     */
    private final OkHttpClient mClient;

    public HttpApi() {
        this(null);
    }

    public HttpApi(Context context) {
        this.context = context;
        this.TAG = "HttpApi";
        this.mClient = NetworkEngine.INSTANCE.getClient();
    }

    // Default-argument constructor: bit 0 of mask means the context was omitted
    public HttpApi(Context context, int mask, DefaultConstructorMarker marker) {
        // Bit 0 set means the caller omitted context: a mask of 1 yields null even if a Context
        // was passed, and a mask of 0 keeps it.
        this((mask & 1) != 0 ? null : context);
    }

    // Check network connection status
    private final boolean checkNetwork() {
        Context context = this.context;
        // Without a Context there is no way to query connectivity, so the request is attempted
        // anyway.
        if (context == null) return true;
        
        boolean available = NetworkEngine.INSTANCE.isNetworkAvailable(context);
        if (!available) {
            Log.w(this.TAG, "Network unavailable, skip request");
        }
        return available;
    }
    
    // Common GET request
    public final String get(String urlStr) {
        Intrinsics.checkNotNullParameter(urlStr, "urlStr");
        
        if (!checkNetwork()) {
            return "";
        }

        // This stays empty when the body is null or the call throws, so callers cannot tell a
        // failure from an empty response. The status code is not checked, so an error response's
        // body is returned like any other.
        String responseBody = "";
        Request.Builder builder = new Request.Builder();
        builder.method("GET", null);
        builder.url(urlStr);
        Request req = builder.build();
        
        try {
            if (false) throw new IOException();
            // execute blocks the calling thread until a response arrives or a timeout expires, so
            // on Android this must not run on the main thread.
            ResponseBody body = mClient.newCall(req).execute().body();
            if (body != null) {
                responseBody = body.string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return responseBody;
    }

    // Async GET request
    public final void getAsync(String urlStr, Function1 callback) {
        Intrinsics.checkNotNullParameter(urlStr, "urlStr");
        Intrinsics.checkNotNullParameter(callback, "callback");
        
        if (!checkNetwork()) {
            // When offline, the callback runs synchronously on the caller's thread; otherwise
            // OkHttp invokes it later on one of its dispatcher threads.
            callback.invoke("");
            return;
        }

        Request.Builder builder = new Request.Builder();
        builder.method("GET", null);
        builder.url(urlStr);
        Request req = builder.build();

        mClient.newCall(req).enqueue(new Callback() {
            // Call this function when network request fails
            @Override
            public void onFailure(Call call, IOException e) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(e, "e");
                System.out.println(e.toString());
                // A failure reports an empty string, the same as the offline case, so the callback
                // cannot tell the two apart.
                callback.invoke("");
            }

            // Call this function when network request succeeds
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                String lstrBody = "";
                ResponseBody body = response.body();
                if (body != null) {
                    String bodyStr = body.string();
                    if (bodyStr != null) {
                        lstrBody = bodyStr;
                    }
                }
                // The body is read fully into memory on OkHttp's background thread before the
                // callback receives it.
                callback.invoke(lstrBody);
            }
        });
    }
    
    // Common POST request
    public final String post(String urlStr, String body) {
        Intrinsics.checkNotNullParameter(urlStr, "urlStr");
        Intrinsics.checkNotNullParameter(body, "body");
        
        if (!checkNetwork()) {
            return "";
        }

        String responseBody = "";
        // The body string is sent as given, labelled as UTF-8 JSON; its content is not checked
        // here.
        RequestBody requestBody = RequestBody.create(body, MediaType.get("application/json; charset=utf-8"));
        Request.Builder builder = new Request.Builder();
        builder.post(requestBody);
        builder.url(urlStr);
        Request req = builder.build();
        
        try {
            if (false) throw new IOException();
            ResponseBody responseContent = mClient.newCall(req).execute().body();
            if (responseContent != null) {
                responseBody = responseContent.string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseBody;
    }
    
    // Async POST request
    public final void postAsync(String urlStr, String body, Function1 callback) {
        Intrinsics.checkNotNullParameter(urlStr, "urlStr");
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(callback, "callback");
        
        if (!checkNetwork()) {
            callback.invoke("");
            return;
        }

        RequestBody requestBody = RequestBody.create(body, MediaType.get("application/json; charset=utf-8"));

        Request.Builder builder = new Request.Builder();
        builder.post(requestBody);
        builder.url(urlStr);
        Request req = builder.build();

        mClient.newCall(req).enqueue(new Callback() {
            // Call this function when network request fails
            @Override
            public void onFailure(Call call, IOException e) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(e, "e");
                System.out.println(e.toString());
                callback.invoke("");
            }

            // Call this function when network request succeeds
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                String lstrBody = "";
                ResponseBody responseContent = response.body();
                if (responseContent != null) {
                    String bodyStr = responseContent.string();
                    if (bodyStr != null) {
                        lstrBody = bodyStr;
                    }
                }
                callback.invoke(lstrBody);
            }
        });
    }
}
