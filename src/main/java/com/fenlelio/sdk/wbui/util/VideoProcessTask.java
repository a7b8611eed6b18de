/*
 * Runs ABCIVideoFile.stopAndMerge off the main thread and reports the outcome to an optional
 * listener. The constructor builds an ABCVideoFileImpl from the Activity, and doInBackground
 * passes source, dest and isPreview to it. onPostExecute runs on the main thread and turns a null
 * result into onVideoFileMergeFailed and any other string into onVideoFileMergeComplete with that
 * path.
 */
package com.fenlelio.sdk.wbui.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;

import com.norletia.livemeeting.imwblib.wbui.sketch.merge.ABCIVideoFile;
import com.norletia.livemeeting.imwblib.wbui.sketch.merge.ABCVideoFileImpl;

@TargetApi(3)
public class VideoProcessTask extends AsyncTask<Void, Void, String> {

    private String source;
    private ABCVideoFileImpl.OnVideoFileMergeListener listener;
    private String dest;

    private ABCIVideoFile mVideoFileManager;

    private boolean isPreview = false;

    public VideoProcessTask(Activity activity, String source, ABCVideoFileImpl.OnVideoFileMergeListener listener, String dest,
                            boolean isPreview) {
        this.source = source;
        this.listener = listener;
        this.dest = dest;
        this.isPreview = isPreview;
        if (mVideoFileManager == null) {
            // Each task creates its own ABCVideoFileImpl bound to the given Activity.
            mVideoFileManager = new ABCVideoFileImpl(activity);
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        return mVideoFileManager.stopAndMerge(source, dest, isPreview);
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(String file) {
        // Both callbacks receive isPreview, so a single listener can distinguish the two kinds of
        // run.
        if (file == null) {
            if (listener != null) listener.onVideoFileMergeFailed(isPreview);
        } else {
            if (listener != null) listener.onVideoFileMergeComplete(isPreview, file);
        }
    }


}
