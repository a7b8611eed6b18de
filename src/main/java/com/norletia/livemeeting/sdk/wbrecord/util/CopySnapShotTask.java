/*
 * Copies a local snapshot directory to a temporary location on a background thread and reports the
 * outcome to an optional listener on the main thread. doInBackground returns the source path on
 * success, or null when the source is missing or the copy fails. onPostExecute turns that value
 * into a success or an error callback, and drops it when no listener was given.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.os.AsyncTask;

import com.norletia.sdk.abcpenutils.ABCBaseFileUtils;

import java.io.File;

import org.norletia.common.util.util.FileUtils;

public class CopySnapShotTask extends AsyncTask<Void, Void, String> {
    private String mLocalPath;
    private String mTempPath;
    private OnCopySnapShotListener mOnCopySnapShotListener;

    public CopySnapShotTask(String localPath, String tempPath, OnCopySnapShotListener onCopySnapShotListener) {

        mLocalPath = localPath;
        mTempPath = tempPath;
        mOnCopySnapShotListener = onCopySnapShotListener;

    }

    @Override
    protected String doInBackground(Void... params) {
        if (!ABCBaseFileUtils.isExist(mLocalPath)) {
            return null;
        }
        File localPath = new File(mLocalPath);
        // The replace callback returns true, so files already at the destination are overwritten.
        boolean isSuccess = FileUtils.copyDir(localPath, new File(mTempPath), new FileUtils.OnReplaceListener() {
            @Override
            public boolean onReplace() {
                return true;
            }
        });
        // Success reports mLocalPath, the source directory, not the path of the temporary copy.
        return isSuccess ? mLocalPath : null;
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            if (mOnCopySnapShotListener != null) {
                mOnCopySnapShotListener.onCopySnapShotError();
            }
            return;
        }
        if (mOnCopySnapShotListener != null) {
            mOnCopySnapShotListener.onCopySnapShotSuccess(path);
        }
    }

    @Override
    protected void onCancelled() {
    }

    public interface OnCopySnapShotListener {

        void onCopySnapShotSuccess(String path);

        void onCopySnapShotError();
    }
}
