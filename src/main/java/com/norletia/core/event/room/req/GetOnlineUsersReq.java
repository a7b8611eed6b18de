/*
 * Request tagged GET_ONLINE_USERS_REQUEST; tag and extTag reappear in GetOnlineUsersResp, so a
 * reply can be matched to its query.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 按 uid 查询用户，tag/extTag 原样带回
 */
@ABCSystemActionTag(actionName = "GET_ONLINE_USERS_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class GetOnlineUsersReq extends ABCSystemRoomActionModel {
    public int tag;
    public int extTag;
    /**
     * A single String rather than a list, unlike the user list in the response.
     */
    public String userIds;
    public String fid;
}
