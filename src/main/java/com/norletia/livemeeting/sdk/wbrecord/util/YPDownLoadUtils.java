/*
 * Downloads a URL on a new background thread into a cache file named by the URL's MD5 plus its
 * file extension, writing to a ".part" file that is renamed once complete. getCacheDis returns the
 * finished file's path, so callers can check it before starting a download. Progress, success and
 * failure are posted to the callback through a main-looper Handler.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载云盘文件（PDF）到缓存目录；已下载过的直接返回本地路径。回调在主线程
 */
public class YPDownLoadUtils {

    public interface OnDownLoadCallBack {
        void onDownLoadSuccess(String url, String localPath);

        void onDownLoadProgress(long soFarBytes, long totalBytes);

        void onDownLoadFail();
    }

    private final Context context;
    private final OnDownLoadCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public YPDownLoadUtils(Context context, OnDownLoadCallBack callBack) {
        // Keeping the application context means a running download does not hold an Activity.
        this.context = context.getApplicationContext();
        this.callBack = callBack;
    }

    private File cacheFile(String url) {
        // A URL ending in "/docs/b.pdf?v=2" gives name "b.pdf?v=2", then "b.pdf", then extension
        // ".pdf"; a name with no dot gets no extension.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        return new File(FileCachePathUtil.getCacheDirectory(context, "download"), MD5Util.getMD5String(url) + ext);
    }

    /**
     * 已下载完成的本地路径，没有时返回空串
     */
    public String getCacheDis(String url) {
        if (url == null || url.isEmpty()) return "";
        File f = cacheFile(url);
        // A zero-length file counts as not downloaded.
        return f.exists() && f.length() > 0 ? f.getAbsolutePath() : "";
    }

    public void downLoadNet(final String url) {
        // Each call starts its own thread; two calls for one URL write the same ".part" file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = cacheFile(url);
                File part = new File(target.getAbsolutePath() + ".part");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Any status other than 200 goes to the catch, which deletes the partial file
                    // and reports failure.
                    if (conn.getResponseCode() != 200) throw new java.io.IOException("http " + conn.getResponseCode());
                    final long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(part);
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            final long soFar = done;
                            // getContentLength is -1 when the server gives no length, and then no
                            // progress is posted; otherwise one post follows each buffer read.
                            if (total > 0) handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onDownLoadProgress(soFar, total);
                                }
                            });
                        }
                    } finally {
                        // The nested finally closes the input stream even if closing the output
                        // throws.
                        try {
                            if (out != null) out.close();
                        } finally {
                            in.close();
                        }
                    }
                    // Renaming only after a full write keeps getCacheDis from seeing a partial
                    // file.
                    if (!part.renameTo(target)) throw new java.io.IOException("rename failed");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onDownLoadSuccess(url, target.getAbsolutePath());
                        }
                    });
                } catch (Exception e) {
                    part.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onDownLoadFail();
                        }
                    });
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}
