/*
 * Reads this app's package name, label and version through the Application held by Utils.
 */
package org.norletia.common.util.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 当前应用的名称、包名与版本。
 */
public final class AppUtils {

    public static String getAppPackageName() {
        return Utils.getApp().getPackageName();
    }

    public static String getAppName() {
        return String.valueOf(Utils.getApp().getApplicationInfo().loadLabel(Utils.getApp().getPackageManager()));
    }

    public static String getAppVersionName() {
        PackageInfo pi = packageInfo();
        // A package that cannot be found gives "" for the name and -1 for the code instead of an
        // exception.
        return pi == null ? "" : pi.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo pi = packageInfo();
        return pi == null ? -1 : pi.versionCode;
    }

    /**
     * Looked up again on every call; nothing is cached.
     */
    private static PackageInfo packageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(getAppPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
