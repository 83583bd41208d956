package com.tencent.calveno_2d_demo;

import android.util.Log;

import com.tencent.virtualhuman_2d_sdk.interfaces.IDataCallback;

/**
 * Logs every SDK event. Only code 10002 also starts InvokeCallbackLambda in scope.
 */
public final class SdkEventListener implements IDataCallback {
    public final E1.x scope;
    public final u1.a_2 callback;

    public SdkEventListener(E1.x scope, u1.a_2 callback) {
        this.scope = scope;
        this.callback = callback;
    }

    @Override // com.tencent.virtualhuman_2d_sdk.interfaces.IDataCallback
    public final void onDataCallback(int code, String message) {
        Log.i("LocalRenderScreen", "SDK event[" + code + "]: " + message);
        // Any other code has no effect beyond the log line.
        if (code == 10002) {
            K1.d_2 scheduler = E1.E_2.a;
            E1.f0_2 dispatcher = J1.o_2.a;
            l1.b_2.q0(this.scope, dispatcher, 0, new InvokeCallbackLambda(this.callback, null), 2);
        }
    }
}
