/*
 * Downloads classroom images and documents with OkHttp on a two-thread pool into the app cache. It
 * records in SharedPreferences which local file belongs to each URL, so getCacheDis can avoid a
 * repeat download. Dialog work is posted to the main thread, while download callbacks run on the
 * pool thread; release stops the pool and dismisses any dialog.
 */
package com.calsazo.livemeeting.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsazo.livemeeting.sdk.biz.core.ABCLiveSDK;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 课堂白板的图片(type 0)与文档(type 1)下载；记录每个地址对应的本地文件，下载文档时显示进度框
 */
public class ClassRoomDownloadUtil {

    public interface OnDownLoadCallBack {
        void onDownLoadSuccess(String url, String localUrl);

        void onDownLoadFail();
    }

    private final Context context;
    /**
     * Maps each URL to the absolute path of its downloaded file.
     */
    private final SharedPreferences paths;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * At most two downloads run at once; later calls wait in the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created and dismissed inside main-thread posts from this class.
     */
    private KProgressHUD dialog;

    public ClassRoomDownloadUtil(Context context) {
        this.context = context;
        this.paths = context.getSharedPreferences("classroom_download", Context.MODE_PRIVATE);
    }

    /**
     * 已下载的本地路径，没有则为空串
     */
    public String getCacheDis(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String local = paths.getString(url, "");
        // A recorded path whose file no longer exists also gives "", so a deleted file is fetched
        // again.
        return !TextUtils.isEmpty(local) && new File(local).exists() ? local : "";
    }

    public void setDownLoadPath(String localUrl, String url) {
        if (TextUtils.isEmpty(url)) return;
        // apply writes to disk in the background, while the in-memory value is visible at once.
        paths.edit().putString(url, localUrl).apply();
    }

    public void downLoadNet(final int type, final String url, final OnDownLoadCallBack callBack) {
        if (type == 1) {
            handler.post(() -> {
                // Dismisses any earlier dialog first, so the field tracks only one.
                disMissDialog();
                dialog = ABCLiveSDK.getDefaultLoadingDialog(context, true, "");
                dialog.show();
            });
        }
        pool.execute(() -> {
            File dir = new File(context.getCacheDir(), type == 1 ? "classroom/doc" : "classroom/img");
            dir.mkdirs();
            String name = Integer.toHexString(url.hashCode());
            int dot = url.lastIndexOf('.');
            if (dot > url.lastIndexOf('/') && url.length() - dot <= 6) name += url.substring(dot);
            File file = new File(dir, name);
            // Data goes to a .tmp file first and is renamed only when complete, so the final name
            // never holds a partial file.
            File tmp = new File(dir, name + ".tmp");
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status or a missing body goes to the failure path.
                if (!response.isSuccessful() || response.body() == null) throw new java.io.IOException("http " + response.code());
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                }
                if (!tmp.renameTo(file)) throw new java.io.IOException("rename " + file);
                // Records the mapping before the callback, so a lookup made from inside the
                // callback finds it.
                setDownLoadPath(file.getAbsolutePath(), url);
                handler.post(this::disMissDialog);
                // Runs on the pool thread, not the main thread.
                callBack.onDownLoadSuccess(url, file.getAbsolutePath());
            } catch (Exception e) {
                // Any failure, including a failed rename, drops the partial file and reports once;
                // there is no retry.
                tmp.delete();
                handler.post(this::disMissDialog);
                callBack.onDownLoadFail();
            }
        });
    }

    public void disMissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void release() {
        // shutdownNow interrupts running downloads and drops queued ones, and the pool cannot take
        // new work after this.
        pool.shutdownNow();
        handler.post(this::disMissDialog);
    }
}
