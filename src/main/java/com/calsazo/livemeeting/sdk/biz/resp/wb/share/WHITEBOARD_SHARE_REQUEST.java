/*
 * Room-level request, registered as REQ, to set the board shared with the room; the board id is
 * its only field and is sent as a string.
 */
package com.calsazo.livemeeting.sdk.biz.resp.wb.share;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 共享白板(wb_id 为 "0" 时停止共享)
 */
@ABCSystemActionTag(actionName = "WHITEBOARD_SHARE_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class WHITEBOARD_SHARE_REQUEST extends ABCSystemRoomActionModel {
    public String wb_id;
}
