/*
 * Checks a server for a newer build of this app and drives an UpdateDialog through installing or
 * downloading it. checkVersion registers a Retrofit service on the shared BaseApiApp and then
 * posts the package name, and toCheckVersion compares the returned version with the local version
 * code. An optional update reuses a cached "<version>.apk" or downloads one with progress shown in
 * the dialog. A forced update shows a non-cancelable dialog and hands the download to the system
 * DownloadManager. Both download paths first write "<version>_temp.apk" into the "apk" cache
 * directory, and when the app is current the cached files are deleted.
 */
package com.norletia.imkit.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.Env;
import com.abc.agency.baseapi.domain.api.StringConverterFactory;
import com.abc.agency.baseapi.domain.api.converter.ResponseConverterFactory;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseapi.resp.CheckVersionResp;
import com.abc.agency.baseapi.util.SharePreferencesUtil;
import com.abc.agency.baseui.AppUtil;
import com.abc.agency.baseui.fir.DownloadUtil;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.norletia.imkit.ui.widget.UpdateDialog;
import com.norletia.live.wb.R;
import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;

import org.norletia.common.util.util.AppUtils;
import org.norletia.common.util.util.FileUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CheckVersionHelp {

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root of the base URL
     * and drops any path the base URL has.
     */
    private final static String BaseUrl = "/api/android/checkByPackName";
    private static final String PRD_URl = "https://updates.example/";
    private static final String TEST_URl = "http://updates-test.example/";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CheckVersionHelp mVersionHelp;

    private CheckVersionHelp() {
    }


    public static CheckVersionHelp getInstance() {
        if (mVersionHelp == null) {
            mVersionHelp = new CheckVersionHelp();
        }
        return mVersionHelp;
    }

    public void checkVersion(Context mContext, boolean test) {
        // When test is true the test server is used; otherwise Env.DO_MAIN is the base URL. The
        // string converter is added before the response converter, and Retrofit tries converters
        // in the order they were added.
        Retrofit retrofit = new Retrofit
                .Builder().baseUrl(test ? TEST_URl : Env.DO_MAIN)//设置网络请求的Url地址
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create())
                .build();
        // Registration has to come before getLastVersioncode, which looks the service up by its
        // interface from BaseApiApp.
        BaseApiApp.getInstance().addApiService(checkVersionService.class, retrofit);
        getLastVersioncode(mContext);

    }

    /**
     * 获取远端版本号
     */
    private void getLastVersioncode(Context context) {
        // Sends AppUtils.getAppPackageName() as the form field packageName. Errors are only
        // logged, so a failed check shows nothing.
        BaseApiApp.apiService(checkVersionService.class).
                apiCheckByPackName(AppUtils.getAppPackageName()).
                compose(RxSchedulers.io_main()).
                subscribe(new Observer<CheckVersionResp>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull CheckVersionResp resp) {
                        // The local version code from AppUtils, compared as an int with the
                        // server's version string in toCheckVersion.
                        int versionCode = AppUtils.getAppVersionCode();
                        LogUtils.i("pq", "当前版本号:" + versionCode);
                        toCheckVersion(context, resp, versionCode);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        LogUtils.i("pq", "请求失败");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.i("pq", "请求完成");
                    }
                });
    }

    /**
     * 比较版本号
     */

    private void toCheckVersion(Context context, CheckVersionResp resp, int versionCode) {
        try {
            if (resp != null && resp.data != null) {
                // version must be a decimal integer string; a non-numeric value throws
                // NumberFormatException, which the outer catch prints, and no dialog appears. For
                // example, a local 120 and a server "125" open the dialog, while "120" or "118"
                // take the cleanup branch.
                int netVersionCode = Integer.parseInt(resp.data.version);
                if (versionCode < netVersionCode) {
                    UpdateDialog updateDialog = new UpdateDialog(context, R.style.class_dialog);

                    // Any isForced value other than 1 is treated as an optional update.
                    if (resp.data.isForced != 1) {
                        File apkCacheDir = FileCachePathUtil.getCacheDirectory(AppUtil.getAppCtx(), "apk");
                        // If the cache directory does not exist, this branch shows no dialog at
                        // all.
                        if (apkCacheDir != null && apkCacheDir.exists()) {
                            File file = new File(apkCacheDir, resp.data.version + ".apk");
                            if (file.exists()) {
                                // show() comes before setContentText because the dialog's views
                                // exist only after onCreate.
                                updateDialog.show();
                                updateDialog.setContentText(AppUtil.getAppCtx().getString(com.abc.agency.baseui.R.string.the_new_apk_is_install));
                                updateDialog.setOnItemClickListenner(new UpdateDialog.OnItemClickListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        // Installs the cached "<version>.apk" directly, without
                                        // downloading.
                                        installApk(file);
                                        updateDialog.dismiss();
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        updateDialog.dismiss();
                                    }
                                });
                            } else {
                                updateDialog.show();
                                updateDialog.setOnItemClickListenner(new UpdateDialog.OnItemClickListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        // Starts the optional download; the dialog stays open to
                                        // show progress.
                                        upLoadApk(resp, updateDialog);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        updateDialog.dismiss();
                                    }
                                });
                            }
                        }
                    } else {
                        File apkCacheDir = FileCachePathUtil.getCacheDirectory(AppUtil.getAppCtx(), "apk");
                        File liveApk = new File(apkCacheDir, resp.data.version + ".apk");
                        // The back key and outside taps cannot close a forced-update dialog, and
                        // the cancel handlers below do nothing, so only the confirm paths here can
                        // end it.
                        updateDialog.setCancelable(false);
                        updateDialog.setCanceledOnTouchOutside(false);
                        updateDialog.show();
                        if (liveApk.exists()) {
                            updateDialog.setContentText(AppUtil.getAppCtx().getString(com.abc.agency.baseui.R.string.the_new_apk_is_install));
                            updateDialog.setOnItemClickListenner(new UpdateDialog.OnItemClickListener() {
                                @Override
                                public void onConfirmClick() {
                                    // The dialog is left open so a forced update cannot be
                                    // skipped; tapping confirm again reopens the installer.
                                    installApk(liveApk);
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            });
                        } else {
                            updateDialog.setOnItemClickListenner(new UpdateDialog.OnItemClickListener() {
                                @Override
                                public void onConfirmClick() {
                                    // This guard makes repeated taps enqueue only one
                                    // DownloadManager request.
                                    if (!updateDialog.isDownloading) {
                                        updateDialog.isDownloading = true;
                                        upLoadApk(resp, updateDialog);
                                    }
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });

                        }
                    }
                } else {
                    // When the local version is current or newer, every file in the apk cache
                    // directory is removed. If the directory or its listing is null, the resulting
                    // NullPointerException is caught below.
                    File apkCacheDir = FileCachePathUtil.getCacheDirectory(AppUtil.getAppCtx(), "apk");
                    File[] cachedFiles = apkCacheDir.listFiles();
                    for (int i = 0; i < cachedFiles.length; i++) {
                        cachedFiles[i].delete();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void upLoadApk(CheckVersionResp resp, UpdateDialog updateDialog) {
        // Forced updates go through the system DownloadManager, whose request id is saved under
        // "extra_download_id" in shared preferences. Optional updates stream through DownloadUtil
        // with progress shown in this dialog.
        if (resp.data.isForced == 1) {
            DownloadManager downloadManager= (DownloadManager) AppUtil.getAppCtx().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri= Uri.parse(resp.data.url);
            DownloadManager.Request request=new DownloadManager.Request(uri);
            request.setVisibleInDownloadsUi(true);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            File liveApk = FileCachePathUtil.getCacheDirectory(AppUtil.getAppCtx(), "apk");
            // Saved as "<version>_temp.apk" in the cache directory, the same temp name the
            // optional path uses before renaming.
            request.setDestinationUri(Uri.fromFile(new File(liveApk, resp.data.version + "_temp.apk")));
            request.setTitle(AppUtil.getAppCtx().getString(com.abc.agency.baseui.R.string.bs_doawloading));
            long extraDownloadId = downloadManager.enqueue(request);
            SharePreferencesUtil.getInstance(AppUtil.getAppCtx()).setDownLoadApkId("extra_download_id",extraDownloadId);
            // The dialog closes once the request is queued; download progress appears in the
            // system notification instead, which stays after completion.
            updateDialog.dismiss();
        } else {
            // The dialog switches to the downloading message and reveals the progress row before
            // any bytes arrive.
            updateDialog.setContentText(AppUtil.getAppCtx().getString(com.abc.agency.baseui.R.string.apk_is_download));
            updateDialog.showProgressBar();
            File liveApk = FileCachePathUtil.getCacheDirectory(AppUtil.getAppCtx(), "apk");
            File tempfile = new File(liveApk, resp.data.version + "_temp.apk");
            DownloadUtil.get().download(resp.data.url, tempfile, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(final File file) {
                    if (file.exists()) {
                        // Renames the temp file to "<version>.apk" in the same directory, the name
                        // toCheckVersion looks for on a later check. If the rename fails, the temp
                        // file is installed instead.
                        boolean rename = FileUtils.rename(file, resp.data.version + ".apk");
                        updateDialog.setContentText(AppUtil.getAppCtx().getString(com.abc.agency.baseui.R.string.download_success_please_install));
                        // Replaces the listener so that confirm now relaunches the installer for
                        // the finished file instead of downloading again; cancel does nothing.
                        updateDialog.setOnItemClickListenner(new UpdateDialog.OnItemClickListener() {
                            @Override
                            public void onConfirmClick() {
                                installApk(getLastFile(rename, file, resp.data.version));
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                        // Also opens the installer immediately, without waiting for a tap.
                        installApk(getLastFile(rename, file, resp.data.version));
                    }

                }

                @Override
                public void onDownloading(int progress) {
                    LogUtils.i("pq", "progress:" + progress);
                    // setProgress posts to the dialog, so this callback can run off the UI thread.
                    updateDialog.setProgress(progress);
                }

                @Override
                public void onDownloadFailed() {
                    // Only a toast is shown. The dialog keeps its downloading text and its earlier
                    // listener, so tapping confirm starts the download again.
                    updateDialog.downloadFail();
                }
            });
        }

    }

    /**
     * For the temp file d/125_temp.apk and version "125", a successful rename gives d/125.apk;
     * otherwise the temp file itself is returned.
     */
    private File getLastFile(boolean rename, File file, String version) {

        return rename ? new File(file.getParent() + File.separator + version + ".apk") : file;
    }


    private void installApk(File apkfile) {
        // Opens the system package installer on the APK file. FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from the application context, not from an Activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtil.getAppCtx().startActivity(intent);

    }

    /**
     * The Retrofit interface registered in checkVersion: a form-encoded POST of the packageName
     * field that emits a CheckVersionResp.
     */
    public interface checkVersionService {
        @FormUrlEncoded
        @POST(BaseUrl)
        Observable<CheckVersionResp> apiCheckByPackName(@Field("packageName") String apk_name);

    }
}
