/*
 * Stand-in for the licence library and its licence server, which cannot be had here. It always
 * refuses: no licence end time, no product list, and every online check fails.
 */
package com.tencent.youtu;

import android.content.Context;

public final class YTCommonInterface {
    /** The answer of every check: the licence could not be validated. */
    public static final int LICENSE_REFUSED = -1;

    private YTCommonInterface() {}

    public static long getEndTime() {
        return 0;
    }

    public static int[] getSDKList() {
        return null;
    }

    public static int initAuthOnlineWithCache(Context context, String url, String licensePath, String appId, String secretKey,
                                              boolean isWriteCache, boolean isSyncOnce, String refer, String deviceName) {
        return LICENSE_REFUSED;
    }
}
