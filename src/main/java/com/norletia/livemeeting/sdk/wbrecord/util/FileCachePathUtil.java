/*
 * Resolves cache and file directories for the whiteboard recorder. It prefers external storage and
 * falls back to app-private internal storage. getCacheDirectory tries the external lookup first,
 * then the internal one, and creates whichever directory it gets. getSegmentFileDir builds a fresh
 * per-recording directory on top of these lookups, and getCacheImageFile builds a PNG path under
 * the "img" subdirectory.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileCachePathUtil {

    public static final String SEGMENT = "segment";
    public static final String CACHE_NETWORK = "net";
    public static final String IMAGE_CACHE = "img";


    public static File getCacheDirectory(Context context, String subDirName) {
        File cacheDir = getExternalCacheDirectory(context, subDirName);
        if (cacheDir == null) {
            cacheDir = getInternalCacheDirectory(context, subDirName);
        }
        if (cacheDir != null && !cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Returns null when external storage is not mounted. An empty subDirName selects the platform
     * external cache dir; any other name selects an external files dir of that name, not a cache
     * dir. If the platform returns null, a path under Android/data/<package>/cache/ is built by
     * hand and created.
     */
    public static File getExternalCacheDirectory(Context context, String subDirName) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (TextUtils.isEmpty(subDirName)) {
                dir = context.getExternalCacheDir();
            }
            else {
                dir = context.getExternalFilesDir(subDirName);
            }
            if (dir == null) {
                dir = new File(
                        Environment.getExternalStorageDirectory(),
                        "Android/data/" +
                                context.getPackageName() + "/cache/" + subDirName);
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * A non-empty name goes under the internal files directory, not the cache directory, and is
     * not created here; getCacheDirectory creates it.
     */
    public static File getInternalCacheDirectory(Context context, String subDirName) {
        if (TextUtils.isEmpty(subDirName)) {
            return context.getCacheDir();
        }
        return new File(context.getFilesDir(), subDirName);
    }

    /**
     * Returns a new segment directory named by the current time.
     */
    public static File getSegmentFileDir(Context context) {
        // The nested name is segment/<millis>, so a call at millisecond 12345 yields an external
        // "segment/12345" directory. There is no internal fallback here, so the result is null
        // when external storage is not mounted.
        return getExternalCacheDirectory(context, SEGMENT + "/" + System.currentTimeMillis());
    }

    /**
     * A fileName of "page1" becomes <img cache dir>/page1.png.
     */
    public static File getCacheImageFile(Context context, String fileName) {
        // getCacheDirectory falls back to internal storage when external storage is not
        // mounted.
        return new File(getCacheDirectory(context, IMAGE_CACHE).getAbsolutePath() + "/" + fileName + ".png");
    }
}
