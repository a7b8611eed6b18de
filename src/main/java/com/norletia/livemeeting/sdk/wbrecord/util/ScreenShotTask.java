/*
 * Writes a bitmap to a file path on a background thread through ScreenshotTaker.doScreenShot, then
 * reports on the main thread. A true result calls onScreenShotComplete; false calls
 * onScreenShotError.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norletia.livemeeting.sdk.wbrecord.sketch.actions.screenshot.ScreenshotTaker;

public class ScreenShotTask extends AsyncTask<Void, Void, Boolean> {

    private int mPageIndex;
    private String mFilePath;
    private Bitmap mBitmap;
    private OnScreenShotLinstener mOnScreenShotListener;

    public ScreenShotTask(Bitmap bitmap, int index, String filepath, OnScreenShotLinstener listener) {
        this.mPageIndex = index;
        this.mBitmap = bitmap;
        this.mFilePath = filepath;
        this.mOnScreenShotListener = listener;
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        // The bitmap reference is handed to the worker thread, so callers should not recycle or
        // change it before the task completes.
        return ScreenshotTaker.doScreenShot(mBitmap,mFilePath);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Without a listener the outcome is dropped silently.
        if (!result) {
            if (mOnScreenShotListener != null)
                mOnScreenShotListener.onScreenShotError();
        } else {
            if (mOnScreenShotListener != null)
                mOnScreenShotListener.onScreenShotComplete();
        }
    }

    @Override
    protected void onCancelled() {
    }


    public interface OnScreenShotLinstener {
        void onScreenShotComplete();

        void onScreenShotError();
    }

}
