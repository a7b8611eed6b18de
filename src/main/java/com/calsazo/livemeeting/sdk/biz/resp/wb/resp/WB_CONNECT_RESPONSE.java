/*
 * Response message, registered as RESP in the whiteboard action group, giving current and total
 * pages after the whiteboard connects. It has separate pairs for the shared board and the user's
 * board, plus the ids of the shared and watched boards.
 */
package com.calsazo.livemeeting.sdk.biz.resp.wb.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 白板连接结果：各白板的当前页与总页数
 */
@ABCSystemActionTag(actionName = "WB_CONNECT_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_WB_SYSTEM)
public class WB_CONNECT_RESPONSE extends ABCSystemRoomActionModel {
    public int currpage;
    public int totalpages;
    public String shared_whiteboard_id;
    public String watched_whiteboaed_id;
    public int shared_wb_currpage;
    public int shared_wb_totalpages;
    public int user_wb_currpage;
    public int user_wb_totalpages;
}
