/*
 * An in-process event bus. register reflects over the subscriber's class chain for @Subscribe
 * methods that take one parameter. post sends an event to each subscription whose parameter type
 * accepts it, on the main thread, a single background thread or the posting thread, according to
 * threadMode. All subscriptions share one copy-on-write list, and a queued delivery checks that
 * list again before it runs.
 */
package com.norletia.core.bus;

import android.os.Handler;
import android.os.Looper;

import com.calsazo.livemeeting.sdk.annotation.Subscribe;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.norletia.common.util.util.ALog;

/**
 * 房间内部的事件总线：register 收集带 @Subscribe 的单参数方法，post 按参数类型投递
 */
public class ABCEventBus {
    private static volatile ABCEventBus defaultBus;

    /**
     * Copy-on-write lets post iterate over a snapshot while other threads register or unregister.
     */
    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so BACKGROUND deliveries run one at a time in the order they were posted.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    /**
     * Double-checked locking. The volatile field makes the finished instance visible to every
     * thread.
     */
    public static ABCEventBus getDefault() {
        if (defaultBus == null) {
            synchronized (ABCEventBus.class) {
                if (defaultBus == null) defaultBus = new ABCEventBus();
            }
        }
        return defaultBus;
    }

    public void register(Object subscriber) {
        // Clearing old entries first means that registering the same object twice does not deliver
        // each event twice.
        unregister(subscriber);
        Set<String> seen = new HashSet<>();
        // The walk goes from the subclass up. seen records the name and parameter type of each
        // non-private method. If a subclass and its superclass both annotate onEvent(Foo), only
        // the subclass's method is added. Private methods are always added because they cannot
        // override.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s != null && m.getParameterTypes().length == 1
                        && (Modifier.isPrivate(m.getModifiers())
                        || seen.add(m.getName() + "(" + m.getParameterTypes()[0].getName()))) {
                    // Allows private and non-public methods to be invoked.
                    m.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, m, s.threadMode()));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        List<Subscription> mine = new ArrayList<>();
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) mine.add(s);
        }
        subscriptions.removeAll(mine);
    }

    public void post(final Object event) {
        if (event == null) return;
        for (final Subscription s : subscriptions) {
            // isInstance matches subtypes, so a method that takes Object receives every posted
            // event.
            if (!s.method.getParameterTypes()[0].isInstance(event)) continue;
            switch (s.mode) {
                case MAIN:
                    // A MAIN event posted on the main thread runs at once; from any other thread
                    // it is queued on the main looper.
                    if (Looper.myLooper() == Looper.getMainLooper()) s.invoke(event);
                    else mainHandler.post(() -> s.invoke(event));
                    break;
                case BACKGROUND:
                    background.execute(() -> s.invoke(event));
                    break;
                default:
                    s.invoke(event);
            }
        }
    }

    private class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode mode;

        Subscription(Object subscriber, Method method, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.mode = mode;
        }

        void invoke(Object event) {
            // 已注销的接收者不再收到排队中的事件
            if (!subscriptions.contains(this)) return;
            try {
                method.invoke(subscriber, event);
            } catch (Exception e) {
                // A failing subscriber is logged and delivery goes on. The cause is the
                // subscriber's own exception unwrapped from InvocationTargetException.
                ALog.e("ABCEventBus", method.getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
