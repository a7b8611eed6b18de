/*
 * Bus event reporting a host's room presence, built through a static factory.
 */
package com.norletia.core.event.bus.event;

import com.norletia.open.api.model.ABCUserMo;

/**
 * 主持人进出房间，status 1 进入 0 离开
 */
public class ABCHostRoomStatusEvent extends ABCBaseEvent {
    public ABCUserMo userMo;
    public int status;

    /**
     * Leaves action at its default of 0; only userMo and status are set.
     */
    public static ABCHostRoomStatusEvent obtainHostStatusChange(ABCUserMo userMo, int status) {
        ABCHostRoomStatusEvent event = new ABCHostRoomStatusEvent();
        event.userMo = userMo;
        event.status = status;
        return event;
    }
}
