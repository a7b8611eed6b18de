/*
 * Bus event for stream changes, keyed by action and optionally naming the affected user.
 */
package com.norletia.core.event.bus.event;

import com.norletia.open.api.model.ABCUserMo;

/**
 * 流事件：991 音频开 992 音频关 993 视频开 994 视频关 -1 没有主讲流
 */
public class ABCStreamEvent extends ABCBaseEvent {
    public ABCUserMo userMo;

    public ABCStreamEvent(int action) {
        this.action = action;
    }

    /**
     * Factory that also attaches the user; the plain constructor leaves userMo null.
     */
    public static ABCStreamEvent obtain(int action, ABCUserMo userMo) {
        ABCStreamEvent event = new ABCStreamEvent(action);
        event.userMo = userMo;
        return event;
    }
}
