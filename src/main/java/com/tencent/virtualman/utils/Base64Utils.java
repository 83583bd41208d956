package com.tencent.virtualman.utils;

/** Standard Base64 with padding and no line breaks, for systems before java.util.Base64. */
public final class Base64Utils {
    private Base64Utils() {}

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
