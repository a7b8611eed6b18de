/*
 * Wraps the Universal Image Loader singleton. The first call through getImageLoader initialises it
 * with getImageConfig, and every later call reuses that global instance. loadImageWithListener
 * loads an image asynchronously and reports through the caller's listener. getDiscCachePath looks
 * up where a loaded image sits in the disk cache.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageLoaderUtil {

    private static ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // init runs only while the global loader is uninitialised. The configuration built from
        // the first Context wins, and later contexts are ignored.
        if (!loader.isInited()) {
            loader.init(getImageConfig(context));
        }
        return loader;
    }

    public static ImageLoaderConfiguration getImageConfig(Context context) {
        // The memory cache is an LRU sized to one eighth of the heap limit, so a 256 MB max heap
        // gives 32 MB. The disk cache is capped at 50 MB and uses MD5-based file names. LIFO
        // ordering loads the most recently requested image first.
        return new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
    }

    public static void loadImageWithListener(Context context, ImageLoadingListener listener, String uri, DisplayImageOptions options) {
        ImageLoader loader = getImageLoader(context);
        // With null options the loader's default display options apply instead of getImageOptions.
        if (options != null) {
            loader.loadImage(uri, options, listener);
        }
        else {
            loader.loadImage(uri, listener);
        }
    }

    public static void loadImageWithListener(Context context, ImageLoadingListener listener, String uri) {
        loadImageWithListener(context, listener, uri, getImageOptions());
    }

    private static DisplayImageOptions getImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public static String getDiscCachePath(Context context, String memoryCacheKey) {
        // The key is looked up directly in the disk cache; a null result means nothing is cached
        // under it.
        File file = getImageLoader(context).getDiskCache().get(memoryCacheKey);
        if (file == null) {
            return null;
        }
        return file.getPath();
    }

}
