/*
 * Merges a temporary folder of PNG pages into a lasting folder on a background thread, then
 * reports the merged folder path to a listener on the main thread. When no lasting folder is
 * given, one is derived from the time suffix under the app's external "Whiteboard" area, and pages
 * already there are kept. The merge copies the whole temporary folder over the lasting one, so
 * same-named pages are replaced and new ones are added. The result array has two slots, and the
 * second holds the merged path or an empty string when a step fails.
 */
package com.norletia.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class ABCMergeFileTask extends AsyncTask<Void, Void, String[]> {

    /**
     * Used only to resolve the external storage folder when originPNGFolder is empty.
     */
    private final Context context;
    private String originFolder;
    private String tempWBFolder;
    private String originPNGFolder;
    private String tempPNGFolder;
    /**
     * Read only when originPNGFolder is empty, to name the derived folder.
     */
    private String timeSuffixFileName;
    private MergeListener listener;

    public ABCMergeFileTask(Context context,
                            String originFolder, String tempWBFolder,
                            String originPNGFolder, String tempPNGFolder,
                            String timeSuffixFileName,
                            MergeListener listener) {
        this.context = context;
        this.originFolder = originFolder;
        this.tempWBFolder = tempWBFolder;

        this.originPNGFolder = originPNGFolder;
        this.tempPNGFolder = tempPNGFolder;

        this.timeSuffixFileName = timeSuffixFileName;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String[] doInBackground(Void... params) {
        String originPNGPagePath;
        // Example: with suffix "T" and no origin folder, pages go to "<external
        // files>/Whiteboard/wb_png_T/", and passing false keeps that folder's old contents.
        if (TextUtils.isEmpty(originPNGFolder)) {
            String wbName = "wb_png_" + timeSuffixFileName;
            String wbPageFilePath = ABCVideoSaveFileUtil.getSaveDirectory(context, "Whiteboard/" + wbName, false);
            // A null directory, from unmounted storage or a failed mkdirs, gives an empty path
            // instead of a merge.
            originPNGPagePath = wbPageFilePath == null ? "" : mergePNGFile(wbPageFilePath, tempPNGFolder);
        } else {
            originPNGPagePath = mergePNGFile(originPNGFolder, tempPNGFolder);
        }

        // only the PNG pages are merged; the whiteboard slot stays empty
        return new String[]{null, originPNGPagePath};
    }

    @Override
    protected void onPostExecute(String[] result) {
        if (result == null) {
            if (listener != null)
                listener.onMergeFailed();
            return;
        }

        // A failed merge step reaches callers as an empty second slot here, not through
        // onMergeFailed.
        if (listener != null)
            listener.onMergeComplete(result);
    }

    @Override
    protected void onCancelled() {

    }


    /**
     * 文件合并
     */
    private String mergeFile(String originWBPagePath, String tempWBPagePath) {
        File originFolder = new File(originWBPagePath);
        if (!originFolder.exists() || !originFolder.isDirectory()) {
            originFolder.mkdirs();
        }

        File tempFolder = new File(tempWBPagePath);
        if (!tempFolder.exists() || !tempFolder.isDirectory()) {
            return "";
        }

        File[] files = tempFolder.listFiles();
        if (null != files && files.length > 0) {
            for (File tempFile : files) {
                String originFilePath = originFolder + "/" + tempFile.getName();
                File originFile = new File(originFilePath);
                if (originFile.exists()) {
                    ABCFileUtils.mergeTwoFile(originFile.getAbsolutePath(), tempFile.getAbsolutePath());
                } else {
                    try {
                        ABCFileUtils.copyFile(tempFile, originFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            }
        }
        return originWBPagePath;
    }

    /**
     * PNG文件合并
     */
    private String mergePNGFile(String originWBPagePath, String tempWBPagePath) {
        File originFolder = new File(originWBPagePath);
        // The destination is created when absent so an empty temp folder still leaves a real
        // folder behind.
        if (!originFolder.exists() || !originFolder.isDirectory()) {
            originFolder.mkdirs();
        }

        File tempFolder = new File(tempWBPagePath);
        // A missing temp folder yields an empty string and leaves the destination empty.
        if (!tempFolder.exists() || !tempFolder.isDirectory()) {
            return "";
        }

        File[] files = tempFolder.listFiles();
        // An empty temp folder skips the copy but still returns the destination path as a success.
        if (null != files && files.length > 0) {
            try {
                // Commons IO copyDirectory merges into an existing destination, and the source's
                // files replace same-named ones.
                ABCFileUtils.copyDir(tempFolder, originFolder);
            } catch (IOException e) {
                // A copy failure yields an empty string, as in mergeFile.
                e.printStackTrace();
                return "";
            }
        }
        return originWBPagePath;
    }

    public interface MergeListener {
        void onMergeComplete(String[] folderPath);

        void onMergeFailed();
    }
}
