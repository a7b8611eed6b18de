/*
 * Runs WhiteboardListener.finishRecord(source, dest, isPreview) on a background thread, then
 * reports to a RecorderListener on the main thread. A null path calls onRecordFailed; any other
 * path goes to onRecordComplete.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.norletia.livemeeting.sdk.wbrecord.sketch.WhiteboardListener;
import com.norletia.livemeeting.sdk.wbrecord.sketch.merge.VideoFileImpl;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class VideoProcessTask extends AsyncTask<Void, Void, String> {
    private String source;
    private String dest;
    private VideoFileImpl.RecorderListener listener;
    private WhiteboardListener whiteboardListener;
    private boolean isPreview = false;


    @Override
    protected void onPreExecute() {
    }

    /**
     * The RecorderListener sits between source and dest in the argument order.
     */
    public VideoProcessTask(WhiteboardListener whiteboardListener, String source, VideoFileImpl.RecorderListener listener, String dest,boolean isPreview) {
        this.dest = dest;
        this.source = source;
        this.whiteboardListener = whiteboardListener;
        this.listener = listener;
        this.isPreview =isPreview;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The instanceof check fails only when whiteboardListener is null. That case returns null,
        // so onRecordFailed fires.
        if (whiteboardListener instanceof WhiteboardListener) {

            return whiteboardListener.finishRecord(source, dest,isPreview);

        }
        return null;
    }

    @Override
    protected void onPostExecute(String newfilePath) {
        if (newfilePath == null) {
            if (listener != null) {
                listener.onRecordFailed();
            }
        } else {
            if (listener != null) {
                listener.onRecordComplete(newfilePath);
            }
        }
    }

    @Override
    protected void onCancelled() {

    }

}
