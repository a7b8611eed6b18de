/*
 * Request tagged EXTRA_TO_USER_REQUEST that adds a target id to the actionName and data handled by
 * ABCRoomActionRequest.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCRoomActionRequest;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 发给单个用户的扩展消息
 */
@ABCSystemActionTag(actionName = "EXTRA_TO_USER_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class ExtraToUserRequest extends ABCRoomActionRequest {
    /**
     * An int, whereas other models here hold user ids as Strings, so callers must convert.
     */
    public int tUid;

    public ExtraToUserRequest(String actionName, int tUid, String data) {
        super(actionName, data);
        this.tUid = tUid;
    }
}
