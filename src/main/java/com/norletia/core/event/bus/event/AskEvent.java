/*
 * Wraps one signalling result for other modules; the constructor sets only result, so action stays
 * 0.
 */
package com.norletia.core.event.bus.event;

import com.norletia.core.action.ABCSystemRoomActionModel;

/**
 * 房间逻辑不处理的信令，交给其他模块(如白板共享)
 */
public class AskEvent extends ABCBaseEvent {
    public ABCSystemRoomActionModel result;

    public AskEvent(ABCSystemRoomActionModel result) {
        this.result = result;
    }
}
