/*
 * Hands a Bitmap and a target path to ABCScreenshotTaker.doScreenShot on a background thread, then
 * reports its boolean result to an optional listener on the main thread. False goes to
 * onScreenShotError and true goes to onScreenShotComplete.
 */
package com.norletia.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norletia.livemeeting.imwblib.wbui.sketch.actions.screenshot.ABCScreenshotTaker;

public class ABCScreenShotTask extends AsyncTask<Void, Void, Boolean> {

    private Bitmap mBitmap;
    private int mPageIndex;
    private String mFilePath;
    private OnScreenShotLinstener mOnScreenShotListener;

    public ABCScreenShotTask(Bitmap bitmap, int pageIndex, String filePath, OnScreenShotLinstener listener) {
        mPageIndex = pageIndex;
        mBitmap = bitmap;
        mFilePath = filePath;
        mOnScreenShotListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // No listener call happens here, because both callbacks wait for onPostExecute on the main
        // thread.
        return ABCScreenshotTaker.doScreenShot(mBitmap, mFilePath);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result == false) {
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

    /**
     * The listener is optional, and with a null listener the result is simply dropped.
     */
    public interface OnScreenShotLinstener {
        void onScreenShotComplete();

        void onScreenShotError();
    }

}
