/*
 * Sets up an SDK at startup: initCarshrport reads a crash-reporting app ID from the application's
 * manifest meta-data and starts CrashReport only when the ID is present, passing Env.isDebug as
 * the debug flag.
 */
package com.abc.agency.baseui.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.abc.agency.baseapi.Env;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 启动时在后台做的 SDK 初始化。
 */
public class InitUtils {

    /**
     * Bugly 崩溃上报；应用 ID 取自清单 meta-data BUGLY_APPID，没有则不启用。
     */
    public static void initCarshrport(Context context) {
        String appId = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data; a missing key or
            // package leaves appId null, and initialisation is then skipped.
            appId = info.metaData == null ? null : info.metaData.getString("BUGLY_APPID");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (!TextUtils.isEmpty(appId)) {
            CrashReport.initCrashReport(context, appId, Env.isDebug);
        }
    }
}
