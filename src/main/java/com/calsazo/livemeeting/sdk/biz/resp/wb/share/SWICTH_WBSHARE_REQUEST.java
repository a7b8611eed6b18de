/*
 * Room-level request, registered as REQ, asking to change the board being watched; wb_id names the
 * target board.
 */
package com.calsazo.livemeeting.sdk.biz.resp.wb.share;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 切换正在观看的白板
 */
@ABCSystemActionTag(actionName = "SWICTH_WBSHARE_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class SWICTH_WBSHARE_REQUEST extends ABCSystemRoomActionModel {
    public String wb_id;
}
