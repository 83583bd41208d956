/*
 * Stand-in for the video-room service's definitions (no real service here): only the constants,
 * parameter holders and quality record that the SDK uses.
 */
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public int roomId;
        public String strRoomId;
        public String userSig;
        public String privateMapKey;
        public int role;
    }

    public static class TRTCNetworkQosParam {
        public int preference;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }
}
