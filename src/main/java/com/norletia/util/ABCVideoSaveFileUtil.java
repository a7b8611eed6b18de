/*
 * Resolves and creates folders under the app's external files directory, makes empty numbered .wbf
 * files and reads a video's duration. Folder paths are built from the external files directory for
 * a type named after the package, then a folder name, and end with a slash.
 * tempVideoFolderFileExists builds on getSaveDirectory with the "tempVideo" folder. A null path
 * means no usable context, storage that isn't mounted, or a failed mkdirs.
 */
package com.norletia.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class ABCVideoSaveFileUtil {

    /**
     * 获取外部存储中指定名称的目录，可选先清空该目录
     */
    public static String getSaveDirectory(Context context, String folerName, boolean isCreateNewFolder) {
        if (context == null
                || TextUtils.isEmpty(context.getPackageName())) {
            return null;
        }

        // Only mounted external storage is used, so read-only or removed storage gives null.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }
            String parentFolerPath = context.getExternalFilesDir(packageName).getAbsolutePath();

            // Example: folerName "tempVideo" gives "<external files>/tempVideo/", trailing slash
            // included.
            String folerPath = parentFolerPath + "/" + folerName + "/";
            if (isCreateNewFolder) {
                // With isCreateNewFolder true, the folder and everything under it is removed
                // first, so the call returns a freshly created empty folder.
                ABCFileUtils.deleteDir(folerPath);
            }
            File file = new File(folerPath);
            if (!file.exists()) {
                // A failed mkdirs returns null rather than a path to a folder that does not exist.
                boolean result = file.mkdirs();
                if (result) {
                    return folerPath;
                } else {
                    return null;
                }
            } else {
                return folerPath;
            }
        }
        return null;
    }

    public static boolean tempVideoFolderFileExists(Context context) {
        if (context == null
                || TextUtils.isEmpty(context.getPackageName())) {
            return false;
        }
        // The lookup also creates the tempVideo folder when it is missing.
        String saveDirectory = getSaveDirectory(context, "tempVideo", false);
        if (TextUtils.isEmpty(saveDirectory)) {
            return false;
        }
        File file = new File(saveDirectory);
        File[] files = file.listFiles();
        // True only when the folder has at least one entry, and files and subfolders both count.
        return files != null && files.length > 0;
    }

    public static void createWbfFile(Context context, String folderName, int id) {
        if (context == null
                || TextUtils.isEmpty(context.getPackageName())) {
            return;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // Unlike getSaveDirectory, this path is built without checking the storage state first.
        String rootFolder = context.getExternalFilesDir(packageName).getAbsolutePath() + "/" + folderName + "/";
        File folderFile = new File(rootFolder);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        // Example: id 7 gives "<folder>/7.wbf", and an existing file is left as it is, not
        // emptied.
        String wbfFilePath = rootFolder + id + ".wbf";
        File wbfFile = new File(wbfFilePath);
        if (!wbfFile.exists()) {
            try {
                wbfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取根目录
     */
    public static String getSaveDirectory(Context context) {
        if (context == null
                || TextUtils.isEmpty(context.getPackageName())) {
            return null;
        }

        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }
            String parentFolerPath = context.getExternalFilesDir(packageName).getAbsolutePath();

            // Same rules as the named overload, with the fixed folder "root" and no clearing.
            String folerPath = parentFolerPath + "/root/";
            File file = new File(folerPath);
            if (!file.exists()) {
                boolean result = file.mkdirs();
                if (result) {
                    return folerPath;
                } else {
                    return null;
                }
            } else {
                return folerPath;
            }
        }
        return null;
    }

    public static int getVideoDuration(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Throws when the duration key is missing (null) or not numeric; the retriever is
            // still released.
            int duration_i = Integer.valueOf(duration);
            // Milliseconds become whole seconds by truncation, so "61999" gives 61.
            return duration_i / 1000;
        } finally {
            try {
                // Releasing in finally frees the retriever even when setDataSource or the parse
                // throws.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
