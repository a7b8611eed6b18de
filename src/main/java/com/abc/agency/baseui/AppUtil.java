/*
 * Holds process-wide static flags shared with other classes, such as ErrorDataResult checking
 * IS_SHOW_LOGIN, and forwards getAppCtx to BaseApiApp.
 */
package com.abc.agency.baseui;

import android.content.Context;

import com.abc.agency.baseapi.BaseApiApp;

/**
 * 全局状态：状态栏模式、登录页是否在显示、应用 Context。
 */
public class AppUtil {
    /**
     * Helper.statusBarLightMode 的结果，-1 表示不支持浅色状态栏。
     */
    public static int SYSTEM_TYPE = -1;
    /**
     * 登录页正在显示时为 true，避免强制下线时重复打开。
     */
    public static boolean IS_SHOW_LOGIN = false;

    public static Context getAppCtx() {
        return BaseApiApp.getAppCtx();
    }
}
