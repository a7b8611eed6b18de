/*
 * Lazily creates one shared Qiniu UploadManager with a default Configuration. createUploadManager
 * uses double-checked locking on the class together with the volatile field. The private
 * constructor stores the new manager in the static field as a side effect and does not use the
 * Context.
 */
package com.fenlelio.sdk.wbui.util;

import android.content.Context;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class UploadFileManager {
    private static volatile UploadManager manager;
    public static UploadManager createUploadManager(Context context){
        if (manager==null){
            synchronized (UploadFileManager.class){
                if (manager==null){
                    // The new instance is discarded; only its constructor's write to manager
                    // matters.
                    new UploadFileManager(context);

                }
            }
        }
        return manager;
    }

    private UploadFileManager(Context context){
        Configuration config = new Configuration.Builder()
                .build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        manager = new UploadManager(config);
    }
}
