/*
 * Handler base class that holds its Activity only through a WeakReference, so messages waiting in
 * the queue do not keep a finished activity from being collected.
 */
package com.norletia.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Handler safety
 * 存在自动循环消息的Handler，可能会被Message对象所持有，
 * 而Message又被主线程的MessageQueue持有，导致activity不能够被正常的回收
 * <p>
 * </p>
 */
public class WeakHandler extends Handler {
    /**
     * get() returns null once the activity has been collected, so every reader must check for
     * null.
     */
    protected final WeakReference<Activity> mActivityWeakReference;

    public WeakHandler(Activity activity) {
        mActivityWeakReference = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // A null result means the activity is gone and the message should not touch it.
        Activity activity = mActivityWeakReference.get();
        if (activity == null) {

        }
    }
}
