/*
 * Writes a bitmap to a file on a background thread through ScreenshotTaker.doScreenShot, then
 * reports the outcome to an optional listener. The caller builds the task with the bitmap, target
 * path and listener and executes it; doInBackground does the writing, and onPostExecute passes the
 * result on.
 */
package com.calsazo.livemeeting.sdk;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class ScreenShotTask extends AsyncTask<Void, Void, Boolean> {

	private int mPageIndex;// 当前页的index
	private Bitmap mBitmap;// 当前页要截图的bitmap
	private String mFilePath;// 截图保存路径
	private OnScreenShotLinstener mOnScreenShotListener;// 截图完成的监听

	/**
	 * 构造方法
	 * 
	 * @param bitmap
	 * @param pageIndex
	 * @param filePath
	 * @param listener
	 */
	public ScreenShotTask(Bitmap bitmap, int pageIndex, String filePath,
			OnScreenShotLinstener listener) {
		mPageIndex = pageIndex;
		mBitmap = bitmap;
		mFilePath = filePath;
		mOnScreenShotListener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return ScreenshotTaker.doScreenShot(mBitmap, mFilePath);
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The boxed result comes from a primitive boolean, so it is never null; false covers a
		// missing or recycled bitmap and any write failure, and a null listener is skipped.
		if (!result) {
			if (mOnScreenShotListener != null)
				mOnScreenShotListener.onScreenShotError();
		} else {
			if (mOnScreenShotListener != null)
				mOnScreenShotListener.onScreenShotComplete();
		}
	}
	
	/**
	 * 截图完成的监听
	 *
	 */
	public interface OnScreenShotLinstener {
		public void onScreenShotComplete();
		public void onScreenShotError();
	}
}
