/*
 * Decodes an image file on a background thread and reports to the listener on the main thread.
 * doInBackground yields null when the file is missing or cannot be decoded. onPostExecute maps a
 * null result to onLoadError and a bitmap to onLoadSuccess.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.norletia.sdk.abcpenutils.ABCBaseFileUtils;

public class LoadPNGTask extends AsyncTask<Void, Void, Bitmap> {

    private int mPageIndex;
    private String mFilePath;

    private OnLoadPNGTaskListener mOnLoadPNGTaskListener;

    public LoadPNGTask(int index, String filepath, OnLoadPNGTaskListener listener) {
        this.mPageIndex = index;
        this.mFilePath = filepath;
        this.mOnLoadPNGTaskListener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // A missing file short-circuits to null, which becomes onLoadError.
        if (!ABCBaseFileUtils.isExist(mFilePath)) return null;
        return BitmapFactory.decodeFile(mFilePath);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Without a listener the result is dropped silently, and the decoded bitmap is not passed
        // anywhere.
        if (bitmap == null) {
            if (mOnLoadPNGTaskListener != null)
                mOnLoadPNGTaskListener.onLoadError();
        } else {
            if (mOnLoadPNGTaskListener != null)
                mOnLoadPNGTaskListener.onLoadSuccess(bitmap);
        }
    }

    @Override
    protected void onCancelled() {
    }


    public interface OnLoadPNGTaskListener {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadError();
    }

}
