/*
 * Extension actions arrive with their action name, split into room-wide and to-user deliveries.
 */
package com.norletia.core.listener.pub;

import com.norletia.core.action.ABCExtRoomActionModel;

/**
 * 收到扩展消息
 */
public interface IReceiveActionListener {
    void onRoomReceiveAction(String actionName, ABCExtRoomActionModel model);

    void onToUserReceiveAction(String actionName, ABCExtRoomActionModel model);
}
