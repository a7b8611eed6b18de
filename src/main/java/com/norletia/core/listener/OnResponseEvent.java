/*
 * Single callback that hands one parsed room-system model to its receiver.
 */
package com.norletia.core.listener;

import com.norletia.core.action.ABCSystemRoomActionModel;

/**
 * socket 收到并解析好的信令
 */
public interface OnResponseEvent {
    void onResponse(ABCSystemRoomActionModel model);
}
