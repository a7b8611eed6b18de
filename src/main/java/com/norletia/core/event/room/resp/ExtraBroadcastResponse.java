/*
 * Response tagged EXTRA_BROADCAST_RESPONSE under the EXPAND action type rather than
 * ABC_ROOM_SYSTEM, holding the two values that the ExtraBroadcastedRequest constructor takes.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 广播的扩展消息
 */
@ABCSystemActionTag(actionName = "EXTRA_BROADCAST_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.EXPAND)
public class ExtraBroadcastResponse extends ABCSystemRoomActionModel {
    public String actionName;
    public String data;
}
