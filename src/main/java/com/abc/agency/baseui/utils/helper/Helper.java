/*
 * Switches status-bar text between dark and light through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on API
 * 23 and later, and reports success as a boolean or as the TYPE_ANDROID_M code.
 */
package com.abc.agency.baseui.utils.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色（浅色背景用深色文字）。
 */
public class Helper {
    public static final int TYPE_ANDROID_M = 3;

    /**
     * 设为深色文字；返回 TYPE_ANDROID_M，系统不支持时返回 -1。
     */
    public static int statusBarLightMode(Activity activity) {
        return statusBarLightMode(activity, true) ? TYPE_ANDROID_M : -1;
    }

    /**
     * dark 为 true 时状态栏文字为深色，false 恢复浅色；系统不支持时返回 false。
     */
    public static boolean statusBarLightMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // The current flags are read first and only the light-status-bar bit is changed, so other
        // system-UI flags such as fullscreen or layout flags keep their values.
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
