/*
 * Holds the Application for the other util classes; getApp returns null until init runs.
 */
package org.norletia.common.util.util;

import android.app.Application;

/**
 * 工具包初始化：保存 Application 供其余工具类使用。
 */
public final class Utils {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
