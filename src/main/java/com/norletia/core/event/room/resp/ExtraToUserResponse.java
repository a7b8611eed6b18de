/*
 * Response tagged EXTRA_TO_USER_RESPONSE on the EXPAND action type; it has no tUid and keeps only
 * actionName and data.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 发给自己的扩展消息
 */
@ABCSystemActionTag(actionName = "EXTRA_TO_USER_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.EXPAND)
public class ExtraToUserResponse extends ABCSystemRoomActionModel {
    public String actionName;
    public String data;
}
