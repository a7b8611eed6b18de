/*
 * Wraps the default ABCEventBus instance so that room code can post events and errors, and
 * register or unregister subscribers, through static calls.
 */
package com.norletia.core.event.bus;

import com.norletia.core.bus.ABCEventBus;

import org.norletia.common.util.util.ALog;

/**
 * 房间事件的发送与订阅入口
 */
public class ABCEventUtil {

    public static void sendEvent(Object event) {
        ALog.d("ABCEventUtil", event);
        ABCEventBus.getDefault().post(event);
    }

    /**
     * Logs the code and message at error level, then posts the error object itself, so subscribers
     * receive it like any other event.
     */
    public static void sendError(ABCRoomSocketErrorCode errorCode) {
        ALog.e("ABCEventUtil", errorCode.code, errorCode.msg);
        ABCEventBus.getDefault().post(errorCode);
    }

    public static void bind(Object subscriber) {
        ABCEventBus.getDefault().register(subscriber);
    }

    /**
     * Pass the same object that was given to bind.
     */
    public static void unBind(Object subscriber) {
        ABCEventBus.getDefault().unregister(subscriber);
    }
}
