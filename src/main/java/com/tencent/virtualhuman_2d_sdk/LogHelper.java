package com.tencent.virtualhuman_2d_sdk;

import android.util.Log;

import com.tencent.virtualhuman_2d_sdk.interfaces.IDataCallback;

/**
 * SDK log output: a line at or below logLevel (0 off ... 5 trace) goes to Logcat and to the
 * app's log callback, when one is set.
 */
public final class LogHelper {
    public static int logLevel = 3;

    private LogHelper() {}

    public static void log(IDataCallback cb, int level, String msg) {
        if (level > logLevel) return;
        Log.println(level >= 4 ? Log.DEBUG : Log.INFO, "CalveNo", msg);
        if (cb != null) {
            cb.onDataCallback(level, msg);
        }
    }
}
