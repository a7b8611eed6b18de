/*
 * Reacts to download-complete broadcasts and, when the finished download has the id saved in
 * shared preferences, opens the system package installer on the file. onReceive filters the
 * action, installApk matches the id, resolves the file URI through DownloadManager and strips
 * "_temp" from the file name, and startInstall fires the ACTION_VIEW intent.
 */
package com.abc.agency.baseui.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.abc.agency.baseapi.util.SharePreferencesUtil;

import java.io.File;

import org.norletia.common.util.util.FileUtils;

/**
 * 文件下载广播接收器
 */

public class ApkInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // A broadcast without the id extra yields -1, which then goes through the same
            // stored-id comparison.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //下载完成，开启安装界面
            installApk(context, id);
        }
    }

    /**
     * 安装应用
     *
     * @param context
     * @param id      应用id
     */
    private void installApk(Context context, long id) {
        SharePreferencesUtil sharePreferencesUtil = SharePreferencesUtil.getInstance(context);
        // The stored id is looked up with DownloadManager.EXTRA_DOWNLOAD_ID as the preference key.
        Long downLoadId = sharePreferencesUtil.getDownLoadApkId(DownloadManager.EXTRA_DOWNLOAD_ID);
        // Any other completed download id fails this check, and nothing is installed.
        if (id == downLoadId) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService
                    (Context.DOWNLOAD_SERVICE);
            // Returns null for a failed download, in which case nothing is installed.
            Uri fileDownloadUri = downloadManager.getUriForDownloadedFile(id);
            if (fileDownloadUri == null) {
                return;
            }
            Log.i("pq", "下载成功,安装:" + fileDownloadUri.getPath());
            File oldFile = new File(fileDownloadUri.getPath());
            // Renames e.g. app_temp.apk to app.apk in the same folder; on success the new path is
            // rebuilt from the parent and the stripped name, otherwise the original download URI
            // is installed unchanged.
            if (FileUtils.rename(oldFile, oldFile.getName().replace("_temp", ""))) {
                startInstall(context, Uri.fromFile(new File(oldFile.getParent() + File.separator + oldFile.getName()
                        .replace("_temp", ""))));
            } else {
                startInstall(context, fileDownloadUri);
            }

        }

    }

    /**
     * 安装应用
     *
     * @param context
     * @param fileDownloadUri 下载完成之后该file的uri
     */
    private void startInstall(Context context, Uri fileDownloadUri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(fileDownloadUri, "application/vnd.android.package-archive");
        // Needed because a receiver's Context is not an Activity, and starting an activity from it
        // requires a new task.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }
}
