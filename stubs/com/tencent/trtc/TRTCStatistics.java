/* Stand-in for the video-room service's statistics record (no real service here). */
package com.tencent.trtc;

public class TRTCStatistics {
}
