/*
 * Request tagged GET_KEY_FRAMES_REQUEST, sent from fuid to tuid for one streamId; type is a bare
 * int with no enum attached.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 请求关键帧
 */
@ABCSystemActionTag(actionName = "GET_KEY_FRAMES_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class GetKeyFramesRequest extends ABCSystemRoomActionModel {
    public String fuid;
    public String tuid;
    public String streamId;
    public int type;
}
