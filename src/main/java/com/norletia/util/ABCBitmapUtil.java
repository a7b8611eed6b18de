/*
 * Exposes BitmapUtil's bitmap helpers in this package and adds a one-argument resize.
 */
package com.norletia.util;

import android.graphics.Bitmap;

import com.norletia.livemeeting.sdk.wbrecord.util.BitmapUtil;

/**
 * 聊天白板使用的图片与尺寸换算工具，即 wbrecord 的 BitmapUtil
 */
public class ABCBitmapUtil extends BitmapUtil {

    // 按短边不超过 1024 采样解码
    public static Bitmap getResizeBitmap(String filePath) {
        // The sample size comes from the inherited getScaleTo1024.
        return getResizeBitmap(filePath, getScaleTo1024(filePath));
    }
}
