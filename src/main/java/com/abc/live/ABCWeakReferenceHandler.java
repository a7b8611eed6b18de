/*
 * Main-thread Handler that holds its activity only weakly and drops each message once that
 * activity has been collected or is finishing, so queued work does not reach a closed screen.
 */
package com.abc.live;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用所属界面，界面结束后不再处理消息
 */
public class ABCWeakReferenceHandler extends Handler {
    private final WeakReference<Activity> reference;

    public ABCWeakReferenceHandler(Activity activity) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {
        Activity activity = reference.get();
        if (activity == null || activity.isFinishing()) return;
        super.dispatchMessage(msg);
    }
}
