package com.calsazo.livemeeting.sdk.biz.core;

import java.lang.ref.WeakReference;

/**
 * Runnable holding its target weakly; run(T) is called only if the target is still reachable, so a
 * queued task does not keep it alive.
 */
abstract class WeakReferenceRunnable<T> implements Runnable {
    private final WeakReference<T> mObjectRef;

    public WeakReferenceRunnable(T objectRef) {
        super();
        mObjectRef = new WeakReference<T>(objectRef);
    }

    @Override
    public final void run() {
        T obj = mObjectRef.get();
        if (obj != null) run(obj);
    }

    public abstract void run(T obj);
}
