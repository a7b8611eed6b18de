/*
 * Room-level notice, registered as RESP, that the watched board changed, giving the new board's id
 * with its current page and page count.
 */
package com.calsazo.livemeeting.sdk.biz.resp.wb.share;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 观看的白板已切换
 */
@ABCSystemActionTag(actionName = "SWITCH_WBSHARE_NOTIFY", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class SWITCH_WBSHARE_NOTIFY extends ABCSystemRoomActionModel {
    public String wb_id;
    public int currpage;
    public int totalpage;
}
