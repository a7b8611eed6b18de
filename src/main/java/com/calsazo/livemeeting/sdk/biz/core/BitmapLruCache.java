/*
 * Process-wide LRU cache of whiteboard layer bitmaps, keyed by tag, wrapped as BitmapDrawables and
 * evicted by total byte size.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * 按标签缓存白板图层的位图，大小按字节计，上限为可用内存的 1/8
 */
public class BitmapLruCache extends LruCache<String, BitmapDrawable> {
    private static BitmapLruCache instance;
    private final Context context;

    private BitmapLruCache(Context context) {
        // Capacity is one eighth of the heap limit in bytes; a 256 MB limit gives 32 MB.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
        this.context = context.getApplicationContext();
    }

    public static synchronized BitmapLruCache getInstance(Context context) {
        if (instance == null) instance = new BitmapLruCache(context);
        return instance;
    }

    public void put(String tag, Bitmap bitmap) {
        put(tag, new BitmapDrawable(context.getResources(), bitmap));
    }

    @Override
    protected int sizeOf(String key, BitmapDrawable value) {
        // Must use the same unit as the capacity, bytes, for eviction to work.
        return value.getBitmap().getByteCount();
    }
}
