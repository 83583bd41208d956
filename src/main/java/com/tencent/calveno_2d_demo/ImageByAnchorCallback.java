package com.tencent.calveno_2d_demo;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The app's OkHttp callbacks; mode 0 answers getImageByAnchor. The answer
 * {"Header":{"Code":0,...},"Payload":{"ModelDownloadUrl":"..."}} gives onResult the URL ("" when
 * the anchor has none); a non-zero Code, the server refusing the key or signature, gives
 * "__KEY_INVALID__"; a failed request, HTTP error or unreadable answer gives null.
 */
public final class ImageByAnchorCallback implements Callback {
    public final int mode;
    public final CapturedValueLambda onResult;

    public ImageByAnchorCallback(int mode, CapturedValueLambda onResult) {
        this.mode = mode;
        this.onResult = onResult;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("LocalRenderScreen", "getImageByAnchor failed", e);
        onResult.invoke(null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        String result = null;
        try (Response answer = response) {
            if (answer.isSuccessful()) {
                JSONObject json = new JSONObject(answer.body().string());
                JSONObject header = json.optJSONObject("Header");
                JSONObject payload = json.optJSONObject("Payload");
                if (header != null && header.optInt("Code") != 0) {
                    result = "__KEY_INVALID__";
                } else {
                    result = payload == null ? "" : payload.optString("ModelDownloadUrl");
                }
            }
        } catch (Exception e) {
            Log.e("LocalRenderScreen", "getImageByAnchor answer unreadable", e);
        }
        onResult.invoke(result);
    }
}
