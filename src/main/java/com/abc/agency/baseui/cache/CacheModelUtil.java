/*
 * Stores an object as a Gson JSON file and reads it back into a given class, using Okio streams
 * that the finally blocks close through closeQuietly. Failures are absorbed: reading returns null
 * and writing returns false, so callers see those values instead of an exception.
 */
package com.abc.agency.baseui.cache;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 缓存读写的工具类
 *
 */

public class CacheModelUtil {

    /**
     * Reads the whole file as UTF-8; a missing file or malformed JSON is caught, and null is
     * returned.
     */
    public static <T> T getCache(File cacheFile, Class<T> cacheClass) {
        BufferedSource bufferedSource = null;
        T model = null;
        try {
            bufferedSource = Okio.buffer(Okio.source(cacheFile));
            String cacheJson = bufferedSource.readUtf8();
            Gson cacheGson = new Gson();
            model = cacheGson.fromJson(cacheJson, cacheClass);
        } catch (Exception e) {

        } finally {
            closeQuietly(bufferedSource);
        }
        return model;
    }

    public static boolean addCache(File cacheFile, Object object) {
        BufferedSink bufferedSink = null;
        try {
            // Only one missing directory level is created; a null cacheFile skips this, then fails
            // at deleteOnExit, and the catch turns that into false.
            if (cacheFile != null && !cacheFile.getParentFile().exists()) {
                cacheFile.getParentFile().mkdir();
            }
            cacheFile.deleteOnExit();
            bufferedSink = Okio.buffer(Okio.sink(cacheFile));
            Gson cacheGson = new Gson();
            bufferedSink.writeUtf8(cacheGson.toJson(object));
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(bufferedSink);
        }
        return true;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {

            }
        }
    }
}
