/*
 * A singleton that clears Glide's memory and disk image caches, running each on a thread chosen by
 * whether the caller is on the main looper.
 */
package com.abc.agency.baseui.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * 清除 Glide 的内存和磁盘图片缓存。
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 内存缓存须在主线程清理，磁盘缓存须在子线程清理。
     */
    public void clearImageAllCache(Context context) {
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
            // Glide needs clearMemory on the main thread and clearDiskCache off it, so from the
            // main thread the disk work moves to a new thread; from any other thread only the disk
            // cache is cleared.
            new Thread(() -> Glide.get(app).clearDiskCache()).start();
        } else {
            Glide.get(app).clearDiskCache();
        }
    }
}
