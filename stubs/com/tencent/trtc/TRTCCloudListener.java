/* Stand-in for the video-room service's listener (no real service here): every event does nothing. */
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

public abstract class TRTCCloudListener {
    public void onError(int errCode, String errMsg, Bundle extraInfo) {}

    public void onEnterRoom(long result) {}

    public void onExitRoom(int reason) {}

    public void onRemoteUserEnterRoom(String userId) {}

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {}

    public void onUserVideoAvailable(String userId, boolean available) {}

    public void onRecvSEIMsg(String userId, byte[] data) {}

    public void onConnectionLost() {}

    public void onTryToReconnect() {}

    public void onConnectionRecovery() {}

    public void onStatistics(TRTCStatistics statistics) {}

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {}
}
