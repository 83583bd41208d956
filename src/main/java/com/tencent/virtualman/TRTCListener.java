package com.tencent.virtualman;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementers that only need some callbacks can delegate the rest to the matching DefaultImpls
 * method.
 */
public interface TRTCListener {
    // Error notification
    void onError(int errCode, String errMsg, Bundle extraInfo);

    // Network quality of the local user and of remote users
    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    // First video frame callback
    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    // SDK is trying to reconnect to the server
    void onTryToReconnect();

    // Connection to the server is recovered
    void onConnectionRecovery();

    // Connection to the server is lost
    void onConnectionLost();

    /**
     * Periodic statistics snapshot from the TRTC SDK.
     */
    void onStatistics(TRTCStatistics statistics);

    /**
     * Receives an SEI payload sent by remote user userId; the bytes are passed unchanged.
     */
    void onRecvSEIMsg(String userId, byte[] sentMessage);

    /**
     * Each default does nothing beyond calling checkNotNullParameter on its arguments. Only
     * onNetworkQuality also passes a second argument, localQuality; remoteQuality, userId,
     * statistics and the byte array are never passed.
     */
    public static final class DefaultImpls {
        public static void onError(TRTCListener listener, int errCode, String errMsg, Bundle extraInfo) {
            Intrinsics.checkNotNullParameter(listener, "this");
        }

        public static void onNetworkQuality(TRTCListener listener, TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            Intrinsics.checkNotNullParameter(listener, "this");
            Intrinsics.checkNotNullParameter(localQuality, "localQuality");
        }

        public static void onFirstVideoFrame(TRTCListener listener, String userId, int streamType, int width, int height) {
            Intrinsics.checkNotNullParameter(listener, "this");
        }

        public static void onTryToReconnect(TRTCListener listener) {
            Intrinsics.checkNotNullParameter(listener, "this");
        }

        public static void onConnectionRecovery(TRTCListener listener) {
            Intrinsics.checkNotNullParameter(listener, "this");
        }

        public static void onConnectionLost(TRTCListener listener) {
            Intrinsics.checkNotNullParameter(listener, "this");
        }

        public static void onStatistics(TRTCListener listener, TRTCStatistics statistics) {
            Intrinsics.checkNotNullParameter(listener, "this");
        }

        public static void onRecvSEIMsg(TRTCListener listener, String userId, byte[] sentMessage) {
            Intrinsics.checkNotNullParameter(listener, "this");
        }
    }
}
