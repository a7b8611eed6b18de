/*
 * Downloads a URL into a file with one shared OkHttpClient. The response body is streamed in 8 KB
 * chunks on OkHttp's worker thread, and progress, success and failure are posted to a Handler on
 * the main looper. One instance is reached through get(). Each download call is independent and
 * reports only to the listener passed with it.
 */
package com.abc.agency.baseui.fir;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用 OkHttp 下载文件（新版本安装包），进度与结果回到主线程。
 */
public class DownloadUtil {
    private static final DownloadUtil INSTANCE = new DownloadUtil();
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Every listener callback from the network thread goes through this main-looper Handler, so
     * listeners can touch views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /**
         * @param progress 0~100
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    public static DownloadUtil get() {
        return INSTANCE;
    }

    public void download(String url, File file, OnDownloadListener listener) {
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a malformed URL. That failure is
        // reported at once on the caller's thread, not posted.
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed();
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body counts as failure. The response is closed
                // here because the try-with-resources below is never reached.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    mHandler.post(listener::onDownloadFailed);
                    return;
                }
                // contentLength is -1 when the server sends no length. In that case progress stays
                // at 0 until success is posted.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int last = -1;
                    for (int len; (len = in.read(buf)) != -1; ) {
                        out.write(buf, 0, len);
                        sum += len;
                        // Percent is computed in long arithmetic before the cast. For example,
                        // 50000 of 200000 bytes gives 5000000 / 200000 = 25.
                        int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                        // A value is posted only when the percent changes, so at most 101 progress
                        // posts are made instead of one per 8 KB chunk.
                        if (progress != last) {
                            last = progress;
                            mHandler.post(() -> listener.onDownloading(progress));
                        }
                    }
                    mHandler.post(() -> listener.onDownloadSuccess(file));
                } catch (IOException e) {
                    // The partly written file is deleted so a truncated package is not left behind
                    // as if it were complete.
                    file.delete();
                    mHandler.post(listener::onDownloadFailed);
                }
            }
        });
    }
}
