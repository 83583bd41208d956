package com.tencent.virtualhuman_2d_sdk.interfaces;

/**
 * Receives a code and its message from the SDK: events, errors, log lines and check results.
 */
public interface IDataCallback {
    void onDataCallback(int code, String msg);
}
