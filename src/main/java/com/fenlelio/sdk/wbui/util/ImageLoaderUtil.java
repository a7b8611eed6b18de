/*
 * Wraps the Universal Image Loader singleton. Every public call goes through getImageLoader, which
 * initialises the loader once with getImageConfig, so the first call supplies the Context used for
 * configuration. loadImageWithListener starts an asynchronous load that reports to the listener,
 * and getDiscCachePath looks up a URL in the same loader's disk cache.
 */
package com.fenlelio.sdk.wbui.util;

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
    ImageLoader imageLoader = ImageLoader.getInstance();
    // init runs only on the first call; later calls reuse the existing configuration even when a
    // different Context is passed.
    if (!imageLoader.isInited()) {
      ImageLoaderConfiguration configuration = getImageConfig(context);
      imageLoader.init(configuration);
    }
    return imageLoader;
  }

  public static ImageLoaderConfiguration getImageConfig(Context context) {
    return new ImageLoaderConfiguration.Builder(context)
        .threadPriority(3)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .diskCacheSize(50 * 1024 * 1024)
        .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs()
        .build();
  }

  public static void loadImageWithListener(Context context, ImageLoadingListener listener,
      String url, DisplayImageOptions options) {
    ImageLoader imageLoader = getImageLoader(context);
    if (options != null) {
      imageLoader.loadImage(url, options, listener);
    } else {
      imageLoader.loadImage(url, listener);
    }
  }

  public static void loadImageWithListener(Context context, ImageLoadingListener listener,
      String url) {
    // Always passes the options built by getImageOptions, so this overload never reaches the
    // null-options branch.
    loadImageWithListener(context, listener, url, getImageOptions());
  }

  private static DisplayImageOptions getImageOptions() {
    return new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();
  }

  public static String getDiscCachePath(Context context, String url) {
    ImageLoader imageLoader = getImageLoader(context);
    File imageFile = imageLoader.getDiskCache().get(url);
    // Returns null when the disk cache returns no file for the URL.
    if (imageFile == null) {
      return null;
    }
    return imageFile.getPath();
  }
}
