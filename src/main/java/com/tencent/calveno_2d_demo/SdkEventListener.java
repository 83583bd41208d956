/*
 * SDK data listener that logs every event under the LocalRenderScreen tag and, for code 10002
 * only, launches InvokeCallbackLambda on the main dispatcher of scope.
 */
package com.tencent.calveno_2d_demo;

import android.util.Log;

import com.tencent.virtualhuman_2d_sdk.interfaces.IDataCallback;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class SdkEventListener implements IDataCallback {
    public final CoroutineScope scope;
    public final Function0 callback;

    public SdkEventListener(CoroutineScope scope, Function0 callback) {
        this.scope = scope;
        this.callback = callback;
    }

    @Override // com.tencent.virtualhuman_2d_sdk.interfaces.IDataCallback
    public final void onDataCallback(int code, String message) {
        Log.i("LocalRenderScreen", "SDK event[" + code + "]: " + message);
        // Other codes, for example 10001, are only logged. The launch is not awaited, and callback
        // does not run if scope is already cancelled.
        if (code == 10002) {
            BuildersKt.launch(this.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new InvokeCallbackLambda(this.callback, null));
        }
    }
}
