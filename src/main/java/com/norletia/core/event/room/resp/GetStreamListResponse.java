/*
 * Response tagged GET_STREAM_LIST_RESPONSE that answers the parameterless GetStreamListRequest
 * with the room's streams as an ArrayList of StreamMo.
 */
package com.norletia.core.event.room.resp;

import com.calsazo.livemeeting.sdk.model.StreamMo;

import java.util.ArrayList;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 房间内的流
 */
@ABCSystemActionTag(actionName = "GET_STREAM_LIST_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class GetStreamListResponse extends ABCSystemRoomActionModel {
    public ArrayList<StreamMo> streams;
}
