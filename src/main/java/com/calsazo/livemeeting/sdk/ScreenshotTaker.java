package com.calsazo.livemeeting.sdk;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotTaker {
	/**
	 * This constant is not read anywhere in the code shown.
	 */
	private final static String TAG = "ScreenShotTaker";

	/**
	 * 保存bitmap到指定文件
	 * 
	 * @param bitmap
	 * @param path
	 * @return
	 */
	public static boolean doScreenShot(Bitmap bitmap, String path) {
		// A missing or recycled bitmap returns false without writing anything.
		if (bitmap == null || bitmap.isRecycled()) {
			return false;
		}

		FileOutputStream fileOutputStream = null;
		boolean result = false;
		File file = new File(path);
		try {
			// Passing false truncates any existing file at the path instead of appending.
			fileOutputStream = new FileOutputStream(file, false);
			// PNG is lossless, so the quality value 20 has no effect on the output.
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 20, fileOutputStream);
		} catch (Exception e) {

		} catch (Throwable e) {

		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					result = false;
				}
			}
		}

		// True only when compressing succeeded and the stream closed without error.
		return result;
	}
}
