package callbacks;

import android.util.Log;

import com.tencent.virtualhuman_2d_sdk.interfaces.IDataCallback;

/** The app's SDK callbacks, both to Logcat: mode 0 takes the SDK's log lines, mode 1 its errors. */
public final class SdkCallback implements IDataCallback {
    public final int mode;

    public SdkCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public void onDataCallback(int code, String msg) {
        if (mode == 0) {
            Log.i("CalveNoSdk", msg);
        } else {
            Log.e("LocalRenderScreen", "SDK error[" + code + "]: " + msg);
        }
    }
}
