/*
 * Lazily creates one shared Qiniu UploadManager with a default Configuration, using double-checked
 * locking. The volatile field makes the fully built manager visible to other threads once it is
 * assigned.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

import android.content.Context;

import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class UploadFileManager {

    private static volatile UploadManager manager;

    public static UploadManager createUploadManager(Context context) {
        if (manager == null) {
            synchronized (UploadFileManager.class) {
                if (manager == null) {
                    // The UploadFileManager object is discarded. Its constructor's only lasting
                    // effect is assigning the static field, so this call must stay inside the
                    // lock.
                    new UploadFileManager(context);
                }
            }
        }
        return manager;
    }

    private UploadFileManager(Context context) {
        Configuration config = new Configuration.Builder()
                .build();
// 重用uploadManager。一般地，只需要创建一个uploadManager对象
        manager = new UploadManager(config);
    }

}
