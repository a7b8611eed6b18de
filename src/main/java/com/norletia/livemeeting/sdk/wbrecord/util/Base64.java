/*
 * Converts between bytes and Base64 text with no line breaks, using the Android Base64 codec in
 * both directions.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

/**
 * 白板命令与 .wbf 文本行之间的 Base64 转换（不换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        // Malformed input makes android.util.Base64.decode throw IllegalArgumentException.
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
