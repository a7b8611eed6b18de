/*
 * Lazily created singleton that decides once, on the first getInstance, whether leaving the app
 * should end the process. isBackFinish is true only if the cache subdirectory holds at least one
 * file; a directory that cannot be listed gives false.
 */
package com.abc.agency.baseui;

import android.content.Context;

import com.abc.agency.baseui.utils.FileCachePathUtil;

import java.io.File;

/**
 * 热修复补丁：有待加载的补丁时，双击返回结束进程，下次启动即加载补丁。
 */
public class HotFix {
    private static HotFix instance;
    /**
     * 为 true 时退出应用结束进程，否则只退到后台。
     */
    public boolean isBackFinish;

    private HotFix(Context context) {
        File[] patches = FileCachePathUtil.getCacheDirectory(context, "hotfix").listFiles();
        isBackFinish = patches != null && patches.length > 0;
    }

    public static synchronized HotFix getInstance(Context context) {
        if (instance == null) {
            instance = new HotFix(context.getApplicationContext());
        }
        return instance;
    }
}
