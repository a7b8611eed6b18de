/*
 * Saves a bitmap as a PNG at a given path and reports whether the write fully succeeded.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.actions.screenshot;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ABCScreenshotTaker {

    private final static String TAG = "ScreenShotTaker";

    /**
     * 将截图保存为PNG文件
     *
     * @param bmpScreenshot        截图位图
     * @param fileName             保存路径
     * @return 是否截屏
     */
    public static boolean doScreenShot(Bitmap bmpScreenshot, String fileName) {
        // A null or recycled bitmap returns false without creating or touching the file.
        if (bmpScreenshot != null && !bmpScreenshot.isRecycled()) {

            // 文件存储位置
            File pathFile = new File(fileName);
            FileOutputStream fileOutputStream = null;
            // Stays false if opening or compressing throws, since every Throwable is caught and
            // ignored.
            boolean result = false;
            try {
                // The false append flag truncates any existing file; PNG is lossless, so the
                // quality value 20 does not degrade the image.
                fileOutputStream = new FileOutputStream(pathFile, false);
                //压缩文件， 压缩质量
                result = bmpScreenshot.compress(Bitmap.CompressFormat.PNG, 20, fileOutputStream);
            } catch (Throwable e1) {

            } finally {
                if (null != fileOutputStream) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ex) {
                        result = false;
                    }
                }
            }

            // True only when compressing succeeded and the stream closed without error.
            return result;
        }
        return false;
    }
}
