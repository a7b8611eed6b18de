/*
 * Request tagged EXTRA_BROADCASTED_REQUEST that passes a caller-chosen actionName and data string
 * to the ABCRoomActionRequest constructor; ExtraBroadcastResponse exposes the same two fields.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCRoomActionRequest;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 扩展消息；带 tUid 时只发给该用户，否则广播
 */
@ABCSystemActionTag(actionName = "EXTRA_BROADCASTED_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class ExtraBroadcastedRequest extends ABCRoomActionRequest {

    public ExtraBroadcastedRequest(String actionName, String data) {
        super(actionName, data);
    }
}
