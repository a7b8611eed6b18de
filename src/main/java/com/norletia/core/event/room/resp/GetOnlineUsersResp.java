/*
 * Response tagged GET_ONLINE_USERS_RESPONSE that returns the matched users as a list and the
 * operator as fUserMo, plus the tag and extTag the request carried, so a reply can be matched to
 * its query.
 */
package com.norletia.core.event.room.resp;

import com.norletia.open.api.model.ABCUserMo;

import java.util.List;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 按 uid 查到的用户，tag/extTag 为请求带的值，fUserMo 为操作人
 */
@ABCSystemActionTag(actionName = "GET_ONLINE_USERS_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class GetOnlineUsersResp extends ABCSystemRoomActionModel {
    public int tag;
    public int extTag;
    public List<ABCUserMo> userList;
    public ABCUserMo fUserMo;
}
