/*
 * Resolves a directory for cached files, preferring app-specific external storage and falling back
 * to internal storage when external media is not mounted. getCacheDirectory calls
 * getExternalCacheDirectory first and calls getInternalCacheDirectory only when that returns null.
 * Each step creates its directory if it does not exist yet. An empty or null name selects the
 * platform cache directory, while a non-empty name selects a named folder under the app's files
 * area instead.
 */
package com.fenlelio.sdk.wbui.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileCacheUtil {
    public static final String IMAGE_CACHE = "img";

    public static File getCacheDirectory(Context context, String name) {
        File cacheDirectory = getExternalCacheDirectory(context,name);
        if (cacheDirectory == null) {
            cacheDirectory = getInternalCacheDirectory(context, name);
        }
        if (cacheDirectory!=null){
            if (!cacheDirectory.exists()){
                cacheDirectory.mkdirs();
            }
        }
        return cacheDirectory;
    }

    public static File getExternalCacheDirectory(Context context, String name) {
        File cacheDir;
        File fileP;
        // Returns null whenever external storage is not in the "mounted" state, and that null is
        // what makes getCacheDirectory fall back to internal storage.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (TextUtils.isEmpty(name)) {
                cacheDir = context.getExternalCacheDir();
            } else {
                cacheDir = context.getExternalFilesDir(name);
            }
            if (cacheDir == null) {
                // When the platform gives no external directory, the path is built by hand under
                // the public storage root; with an empty name it ends in "cache/".
                fileP = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + name);
            } else {
                fileP = cacheDir;
            }
            if (fileP!=null){
                if (!fileP.exists()){
                    fileP.mkdirs();
                }
            }
            return fileP;
        }
        return null;
    }

    public static File getInternalCacheDirectory(Context context, String name) {
        File cacheDir;
        if (TextUtils.isEmpty(name)) {
            cacheDir = context.getCacheDir();
        } else {
            // With a name such as "img", this resolves to the folder img inside the internal files
            // directory rather than inside the cache directory.
            cacheDir=new File(context.getFilesDir(), name);
        }
        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
}
