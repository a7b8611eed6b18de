/*
 * Data model for the user-join signal. The joining user, a list of id strings and an online count
 * travel together as public fields, in the same shape as the leave model.
 */
package com.norletia.core.event.room.resp;

import com.norletia.open.api.model.ABCUserMo;

import java.util.List;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 有用户进入房间
 */
@ABCSystemActionTag(actionName = "USER_JOIN_LIST_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class UserJoinListResponseModel extends ABCSystemRoomActionModel {
    public ABCUserMo userMo;
    public List<String> ids;
    public int onlineCount;
}
