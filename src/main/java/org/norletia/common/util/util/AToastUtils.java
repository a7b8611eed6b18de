/*
 * Shows short toasts from any thread by posting to the main looper. Utils.init must have run first
 * so that Utils.getApp() is set.
 */
package org.norletia.common.util.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短时 Toast，可在任意线程调用。
 */
public final class AToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(final CharSequence text) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showShort(int resId) {
        // The resource text is resolved on the calling thread before posting.
        showShort(Utils.getApp().getText(resId));
    }

    public static void showShort(int resId, Object... args) {
        showShort(Utils.getApp().getString(resId, args));
    }
}
