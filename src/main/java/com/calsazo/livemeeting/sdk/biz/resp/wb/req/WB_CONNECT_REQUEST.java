/*
 * Whiteboard system request, tagged for the socket as WB_CONNECT_REQUEST, that adds liveType, t
 * and roleType to the room action model.
 */
package com.calsazo.livemeeting.sdk.biz.resp.wb.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 白板连接建立后的登录
 */
@ABCSystemActionTag(actionName = "WB_CONNECT_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_WB_SYSTEM)
public class WB_CONNECT_REQUEST extends ABCSystemRoomActionModel {
    public int liveType;
    public String t;
    public int roleType;
}
