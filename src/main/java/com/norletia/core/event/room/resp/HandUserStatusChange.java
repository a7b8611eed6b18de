/*
 * Notice tagged HAND_USER_STATUS_CHANGE listing users whose raised-hand state changed; one message
 * can cover several users, each as an ABCUserMo.
 */
package com.norletia.core.event.room.resp;

import com.norletia.open.api.model.ABCUserMo;

import java.util.List;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 举手状态变化的用户
 */
@ABCSystemActionTag(actionName = "HAND_USER_STATUS_CHANGE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class HandUserStatusChange extends ABCSystemRoomActionModel {
    public List<ABCUserMo> userMos;
}
