/*
 * Extends the whiteboard-recording library's cache-path helper and adds a lookup for a named file
 * inside its network cache directory, found through the inherited getCacheDirectory and
 * CACHE_NETWORK.
 */
package com.abc.agency.baseui.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录；目录规则沿用白板录制库的 FileCachePathUtil，另加网络数据缓存文件。
 */
public class FileCachePathUtil extends com.norletia.livemeeting.sdk.wbrecord.util.FileCachePathUtil {

    /**
     * 网络数据缓存文件，如 net/list/2。
     */
    public static File getCacheNetWorkCache(Context context, String cacheName) {
        return new File(getCacheDirectory(context, CACHE_NETWORK), cacheName);
    }
}
