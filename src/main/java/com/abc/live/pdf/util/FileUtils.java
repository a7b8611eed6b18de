/*
 * Turns a picked Uri into a local File on an IO thread and delivers it, or the error, to the
 * observer on the main thread. File URIs and those with no scheme map straight to their path;
 * others are copied into a picked folder in the cache directory under their display name,
 * replacing an earlier copy with the same name.
 */
package com.abc.live.pdf.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 把选择的文件 Uri 变成本地文件：file:// 直接取路径，content:// 复制到缓存目录(保留原文件名)
 */
public class FileUtils {

    public static void getFilePathFromUri(final Context context, final Uri uri, Observer<File> observer) {
        // The application context is captured so the background copy does not hold the calling
        // activity.
        Observable.fromCallable(() -> toFile(context.getApplicationContext(), uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static File toFile(Context context, Uri uri) throws Exception {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return new File(uri.getPath());
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        }
        // Without a display name the last path segment is used; new File(name).getName() then
        // drops any directory part, e.g. a/b.pdf becomes b.pdf, so the copy lands inside the
        // picked folder.
        if (TextUtils.isEmpty(name)) name = uri.getLastPathSegment();
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        File out = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            // A null stream from the resolver becomes a FileNotFoundException, which reaches the
            // observer as an error.
            if (in == null) throw new java.io.FileNotFoundException(uri.toString());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
        }
        return out;
    }
}
