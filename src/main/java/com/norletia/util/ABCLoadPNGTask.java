/*
 * Decodes an image file into a Bitmap on a background thread and reports the outcome to an
 * optional listener on the main thread. A missing or empty path and a file that BitmapFactory
 * can't decode both give null, and so onLoadError.
 */
package com.norletia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public class ABCLoadPNGTask extends AsyncTask<Void, Void, Bitmap> {

    private int mPageIndex;
    private String mFilePath;
    private OnLoadPNGTaskListener mOnLoadPNGTaskListener;

    public ABCLoadPNGTask(int pageIndex, String filePath, OnLoadPNGTaskListener listener) {
        mPageIndex = pageIndex;
        mFilePath = filePath;
        this.mOnLoadPNGTaskListener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        // Decoding is skipped when the path is empty or no file exists there.
        if (!ABCFileUtils.isExist(mFilePath))
            return null;

        return BitmapFactory.decodeFile(mFilePath);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Null covers both a missing file and a failed decode.
        if (result == null) {
            if (mOnLoadPNGTaskListener != null)
                mOnLoadPNGTaskListener.onLoadError();
        } else {
            if (mOnLoadPNGTaskListener != null)
                mOnLoadPNGTaskListener.onLoadSuccess(result);
        }
    }

    @Override
    protected void onCancelled() {
    }

    public interface OnLoadPNGTaskListener {
        void onLoadError();

        void onLoadSuccess(Bitmap bitmap);
    }

}
