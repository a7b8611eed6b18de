/*
 * String key-value store backed by SharedPreferences. One instance per cache name is kept in a
 * static map, so repeated getInstance calls for the same name share one object.
 */
package org.norletia.common.util.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 键值缓存，按缓存名分开保存（默认缓存与以路径等命名的缓存）。
 */
public final class CacheUtils {
    private static final Map<String, CacheUtils> CACHES = new HashMap<>();
    private final SharedPreferences sp;

    private CacheUtils(String file) {
        sp = Utils.getApp().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static CacheUtils getInstance() {
        return getInstance("");
    }

    // 缓存名可能是文件路径，文件名取其哈希
    public static synchronized CacheUtils getInstance(String cacheName) {
        CacheUtils cache = CACHES.get(cacheName);
        if (cache == null) {
            // The empty name maps to the file cacheUtils and other names to cacheUtils_ plus the
            // hex hash. For example, "abc" hashes to 96354, giving cacheUtils_17862.
            cache = new CacheUtils(cacheName.isEmpty() ? "cacheUtils" : "cacheUtils_" + Integer.toHexString(cacheName.hashCode()));
            CACHES.put(cacheName, cache);
        }
        return cache;
    }

    public void put(String key, String value) {
        // apply writes to disk asynchronously, but the new value is readable at once.
        sp.edit().putString(key, value).apply();
    }

    /** 没有时返回 null */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
