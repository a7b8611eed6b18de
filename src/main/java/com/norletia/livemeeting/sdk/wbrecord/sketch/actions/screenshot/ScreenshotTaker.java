/*
 * Saves a bitmap as a PNG file at the given path, overwriting it, and returns whether encoding
 * succeeded and the stream closed cleanly.
 */
package com.norletia.livemeeting.sdk.wbrecord.sketch.actions.screenshot;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图
 *
 */
public class ScreenshotTaker {
    private static final String TAG = "ScreenShotTaker";

    /**
     * 截图, 传入bit图和文件路径
     */
    public static boolean doScreenShot(final Bitmap bitMap, final String pictureFilePath) {
        // Null or recycled bitmaps return false before the file is opened.
        if (bitMap == null || bitMap.isRecycled()) {
            return false;
        }

        File file = new File(pictureFilePath);
        FileOutputStream os = null;
        boolean result = false;
        try {
            os = new FileOutputStream(file, false);
            // Any exception or error leaves result false; PNG is lossless, so the quality value 20
            // does not alter the output.
            result = bitMap.compress(Bitmap.CompressFormat.PNG, 20, os);
        } catch (Exception e) {

        } catch (Throwable t) {

        } finally {
            try {
                if (os != null) {
                    os.close();
                    os = null;
                }

            } catch (IOException e) {
                result = false;
            }
        }
        return result;
    }
}
