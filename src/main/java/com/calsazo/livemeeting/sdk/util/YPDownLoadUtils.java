/*
 * Each call to downLoadCheckCache runs at most one download, on a new thread; the target is either
 * the given local file or a cache file derived from the URL. Bytes go to a .tmp file that is
 * renamed on completion. Every progress step, success and failure is posted through one
 * main-looper handler.
 */
package com.calsazo.livemeeting.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 云盘文件下载：本机路径（无 scheme）和已下载过的直接返回本地文件，否则下载到缓存目录并回报进度；回调都在主线程
 */
public class YPDownLoadUtils {

    public interface OnDownLoadCallBack {
        void onDownLoadSuccess(String fileName, String outPath);

        void onDownLoadProgress(long current, long total);

        void onDownLoadFail();
    }

    private final Context context;
    private final OnDownLoadCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public YPDownLoadUtils(Context context, OnDownLoadCallBack callBack) {
        // The application context outlives any activity passed in, so holding it does not keep
        // that activity alive.
        this.context = context.getApplicationContext();
        this.callBack = callBack;
    }

    private static File getCacheFile(Context context, String url) {
        // The directory is yunpan/<hex of URL hash> and the file name is the last path segment, or
        // "file" if there is none. For example ".../docs/a.pdf" becomes yunpan/<hash>/a.pdf, so
        // two URLs ending in a.pdf collide only if their hashes match.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) name = "file";
        File dir = new File(context.getCacheDir(), "yunpan/" + Integer.toHexString(url.hashCode()));
        dir.mkdirs();
        return new File(dir, name);
    }

    public void downLoadCheckCache(final String url) {
        // A string with no scheme that names an existing file is used in place; anything else maps
        // to the cache path.
        final File file = Uri.parse(url).getScheme() == null && new File(url).isFile() ? new File(url) : getCacheFile(context, url);
        // An empty file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            handler.post(() -> callBack.onDownLoadSuccess(file.getName(), file.getAbsolutePath()));
            return;
        }
        new Thread(() -> {
            File tmp = new File(file.getPath() + ".tmp");
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("http " + response.code());
                // OkHttp reports -1 when the length is unknown, and that value is passed to the
                // progress callback as total.
                long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    long current = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        final long c = current;
                        // One post per read of at most 8 KB, so a 1 MB body gives at least 128
                        // progress calls; c is a final copy for the lambda.
                        handler.post(() -> callBack.onDownLoadProgress(c, total));
                    }
                }
                // A failed rename is treated like a network failure.
                if (!tmp.renameTo(file)) throw new java.io.IOException("rename " + file);
                handler.post(() -> callBack.onDownLoadSuccess(file.getName(), file.getAbsolutePath()));
            } catch (Exception e) {
                // Removes the partial file before reporting failure.
                tmp.delete();
                handler.post(callBack::onDownLoadFail);
            }
        }, "yp-download").start();
    }
}
