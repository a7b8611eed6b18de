/*
 * Copies PNG files from a temporary folder into a target whiteboard folder in the background, then
 * reports the result paths to a MergeListener on the main thread. doInBackground picks the target
 * folder: originPNGFolder when given, otherwise a save directory derived from timeSuffixFileName.
 * mergePNGFile creates that target if needed and copies the temp folder into it, replacing files
 * that share a name.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.norletia.sdk.abcpenutils.ABCBaseFileUtils;
import com.norletia.sdk.abcpenutils.ABCFileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class MergeFileTask extends AsyncTask<Void, Void, String[]> {
    private final Context context;
    private String originFolder;
    private String tempWBFolder;
    private String originPNGFolder;
    private String tempPNGFolder;
    private String timeSuffixFileName;
    private MergeListener listener;

    @Override
    protected void onPreExecute() {
    }

    public MergeFileTask(Context context, String originFolder, String tempWBFolder, String _originPNGFolder, String tempPNGFolder, String timeSuffixFileName, MergeListener listener) {
        this.context = context;
        this.originFolder = originFolder;
        this.tempWBFolder = tempWBFolder;
        this.originPNGFolder = _originPNGFolder;
        this.tempPNGFolder = tempPNGFolder;
        this.timeSuffixFileName = timeSuffixFileName;
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        String WBFilePath = null;
        String PNGFilePath = null;
        // An empty originPNGFolder makes the target "Whiteboard/wb_png_" + separator + suffix
        // under the save directory, so a suffix of "1234" gives Whiteboard/wb_png_/1234. If no
        // save directory can be resolved, null is returned and the listener gets onMergeFailed.
        if (TextUtils.isEmpty(originPNGFolder)) {
            String pngpath = ABCFileUtils.getSaveDirectory(context, "Whiteboard/wb_png_" + File.separator + timeSuffixFileName, false);
            if (TextUtils.isEmpty(pngpath))
                return null;
            PNGFilePath = mergePNGFile(pngpath, tempPNGFolder);
        } else {
            PNGFilePath = mergePNGFile(originPNGFolder, tempPNGFolder);
        }

        // Slot 0 carries WBFilePath, which this method leaves null. Slot 1 carries the
        // mergePNGFile result: "" when the temp folder is missing, null when copyDir fails, or the
        // target path otherwise. All three cases still reach onMergeComplete, so listeners must
        // check slot 1 themselves.
        String[] resultPath = new String[2];
        resultPath[0] = WBFilePath;
        resultPath[1] = PNGFilePath;
        return resultPath;
    }

    @Override
    protected void onPostExecute(String[] filePathsResults) {
        // Only a null array, from an unresolved save directory, counts as failure.
        if (filePathsResults == null) {
            if (listener != null) {
                listener.onMergeFailed();
            }
        } else {
            if (listener != null) {
                listener.onMergeComplete(filePathsResults);
            }
        }
    }

    @Override
    protected void onCancelled() {

    }

    /**
     * Merges file by file. A name already present in the target is combined via
     * ABCBaseFileUtils.mergeTwoFile; any other file is copied. Returns "" when the temp folder is
     * absent or a copy throws, and originFolder otherwise. Files handled before a failure stay in
     * the target.
     */
    private String mergeFile(String originFolder, String tempFolder) {

        //target folder
        File originFileFolder = new File(originFolder);
        if (!originFileFolder.exists() || !originFileFolder.isDirectory()) {
            originFileFolder.mkdirs();
        }

        //temp folder holding the files to merge in
        File destFileFolder = new File(tempFolder);
        if (!destFileFolder.exists() || !destFileFolder.isDirectory()) {
            return "";
        }

        //get all files
        File[] files = destFileFolder.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                String dest = originFileFolder + "/" + file.getName();

                File destFile = new File(dest);
                if (destFile.exists()) {
                    ABCBaseFileUtils.mergeTwoFile(destFile.getAbsolutePath(), file.getAbsolutePath());
                } else {
                    try {
                        FileUtils.copyFile(file, destFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            }
        }

        return originFolder;
    }

    /**
     * Copies the whole temp directory with copyDir, and the replace callback returning true
     * overwrites files that share a name. Returns "" for a missing temp folder and null when
     * copyDir reports failure. Otherwise it returns the target path, including when the temp
     * folder is empty.
     */
    private String mergePNGFile(String originFolder, String tempFolder) {

        //target folder
        File originFileFolder = new File(originFolder);
        if (!originFileFolder.exists() || !originFileFolder.isDirectory()) {
            originFileFolder.mkdirs();
        }

        //temp folder holding the files to merge in
        File destFileFolder = new File(tempFolder);
        if (!destFileFolder.exists() || !destFileFolder.isDirectory()) {
            return "";
        }

        //get all files
        File[] files = destFileFolder.listFiles();
        if (files != null && files.length > 0) {
            if (!org.norletia.common.util.util.FileUtils.copyDir(destFileFolder, originFileFolder, new org.norletia.common.util.util.FileUtils.OnReplaceListener() {
                @Override
                public boolean onReplace() {
                    return true;
                }
            })) {
                originFolder = null;
            }

        }

        return originFolder;
    }

    public interface MergeListener {

        void onMergeComplete(String[] filepatchs);

        void onMergeFailed();
    }

}
