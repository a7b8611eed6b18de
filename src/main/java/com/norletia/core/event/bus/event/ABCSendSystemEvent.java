/*
 * Holds a signalling model for the room socket to send; it does not extend ABCBaseEvent, so it has
 * no action.
 */
package com.norletia.core.event.bus.event;

import com.norletia.core.action.ABCSystemRoomActionModel;

/**
 * 交给房间 socket 发送的信令
 */
public class ABCSendSystemEvent {
    public ABCSystemRoomActionModel model;
}
