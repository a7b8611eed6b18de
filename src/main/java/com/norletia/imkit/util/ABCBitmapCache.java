/*
 * Keeps bitmaps in one process-wide LRU memory cache keyed by string, created eagerly and reached
 * through getInstance().
 */
package com.norletia.imkit.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ABCBitmapCache {
    private LruCache<String, Bitmap> mMemoryCache;
    private static ABCBitmapCache mInstance = new ABCBitmapCache();

    private ABCBitmapCache() {
        // The budget is in kilobytes: a 256 MB heap limit gives 262144 KB, a quarter of which,
        // 65536 KB, becomes the cache size.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Reports size in kilobytes to match the budget: 4320 row bytes times 1920 rows,
                // divided by 1024, counts as 8100 KB.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public void setBitmapCache(String key, Bitmap value) {
        // Existing entries are kept rather than replaced, and a null value is ignored.
        if (getBitmapFromMemCache(key) == null) {
            if (value != null) {
                mMemoryCache.put(key, value);
            }
        }

    }

    public Bitmap getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    public static ABCBitmapCache getInstance() {
        return mInstance;
    }
}
