/*
 * Call listener that acts only on the first video frame: it logs the user id and launches
 * SetFlagTrueLambda on the main dispatcher of scope, which sets state to true. Every other
 * callback forwards unchanged to the listener interface's DefaultImpls, so their behaviour is
 * defined there and not here.
 */
package com.tencent.calveno_2d_demo;

import android.os.Bundle;
import android.util.Log;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;
import com.tencent.virtualman.TRTCListener;

import java.util.ArrayList;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class CloudRenderListener implements TRTCListener {
    public final CoroutineScope scope;
    /**
     * Shared with SetFlagTrueLambda, which writes TRUE into it; this class never reads it.
     */
    public final B.g0_2 state;

    public CloudRenderListener(CoroutineScope scope, B.g0_2 state) {
        this.scope = scope;
        this.state = state;
    }

    @Override // com.tencent.virtualman.TRTCListener
    public final void onConnectionLost() {
        DefaultImpls.onConnectionLost(this);
    }

    @Override // com.tencent.virtualman.TRTCListener
    public final void onConnectionRecovery() {
        DefaultImpls.onConnectionRecovery(this);
    }

    @Override // com.tencent.virtualman.TRTCListener
    public final void onError(int code, String message, Bundle extraInfo) {
        DefaultImpls.onError(this, code, message, extraInfo);
    }

    @Override // com.tencent.virtualman.TRTCListener
    public final void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        Log.i("CloudRenderScreen", "onFirstVideoFrame: userId=" + userId);
        // The launch is not awaited, so state changes later, when the main dispatcher runs the
        // block, and not at all if scope is already cancelled. The null continuation belongs only
        // to the instance passed in; launch builds the running copy through create.
        BuildersKt.launch(this.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new SetFlagTrueLambda(this.state, null));
    }

    @Override // com.tencent.virtualman.TRTCListener
    public final void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList remoteQuality) {
        DefaultImpls.onNetworkQuality(this, localQuality, remoteQuality);
    }

    @Override // com.tencent.virtualman.TRTCListener
    public final void onRecvSEIMsg(String userId, byte[] data) {
        DefaultImpls.onRecvSEIMsg(this, userId, data);
    }

    @Override // com.tencent.virtualman.TRTCListener
    public final void onStatistics(TRTCStatistics statistics) {
        DefaultImpls.onStatistics(this, statistics);
    }

    @Override // com.tencent.virtualman.TRTCListener
    public final void onTryToReconnect() {
        DefaultImpls.onTryToReconnect(this);
    }
}
