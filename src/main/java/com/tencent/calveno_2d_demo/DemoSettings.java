/*
 * Reads the settings kept in the "demo_settings" preferences; each getter returns "" when its key
 * was never written.
 */
package com.tencent.calveno_2d_demo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings the PARAM_CONFIG screen keeps; appKey, accessToken and assetVirtualmanKey read them
 * ("" when unset).
 */
public final class DemoSettings {
    private DemoSettings() {}

    /**
     * Every getter goes through this one preferences file, so a key saved under another file name
     * is not seen.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("demo_settings", Context.MODE_PRIVATE);
    }

    public static String appKey(Context context) {
        return prefs(context).getString("app_key", "");
    }

    public static String accessToken(Context context) {
        return prefs(context).getString("access_token", "");
    }

    public static String assetVirtualmanKey(Context context) {
        return prefs(context).getString("asset_virtualman_key", "");
    }
}
