/*
 * Stand-in for the video-room service (no real service or video here). Entering a room answers
 * onEnterRoom on the main thread: positive when the params carry a user id, a user sig and a room,
 * negative otherwise. A remote view reports its first frame for that user; stopping the views or
 * leaving the room ends the play.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {
    private static TRTCCloud instance;

    private volatile TRTCCloudListener listener;
    private volatile boolean inRoom;
    private volatile String playingUserId;

    /** The main looper's handler, looked up on each use: the instance outlives a test's looper. */
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public String callExperimentalAPI(String json) {
        return "";
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {}

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        boolean valid = params != null && !TextUtils.isEmpty(params.userId) && !TextUtils.isEmpty(params.userSig)
                && (params.roomId != 0 || !TextUtils.isEmpty(params.strRoomId));
        inRoom = valid;
        main().post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) l.onEnterRoom(valid ? SystemClock.elapsedRealtime() - start + 1 : -1);
        });
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        if (!inRoom || TextUtils.isEmpty(userId)) return;
        playingUserId = userId;
        main().post(() -> {
            TRTCCloudListener l = listener;
            if (l != null && userId.equals(playingUserId)) {
                l.onFirstVideoFrame(userId, streamType, view.getWidth(), view.getHeight());
            }
        });
    }

    public void stopAllRemoteView() {
        playingUserId = null;
    }

    public void exitRoom() {
        playingUserId = null;
        if (!inRoom) return;
        inRoom = false;
        main().post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) l.onExitRoom(0);
        });
    }
}
