/*
 * Request message for full page data, registered as a REQ in the whiteboard action group; it
 * carries the requester's id and a list of targets.
 */
package com.calsazo.livemeeting.sdk.biz.resp.wb.req;

import java.util.List;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 请求白板某一页的全部数据
 */
@ABCSystemActionTag(actionName = "WB_MULTI_SYNC_PAGE_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_WB_SYSTEM)
public class WB_MULTI_SYNC_PAGE_REQUEST extends ABCSystemRoomActionModel {
    public String userid;
    public List<DestUsers> destUsers;

    /**
     * One target of the request: the user to receive the data, plus the board and page index
     * wanted, so one request can name several pages or boards.
     */
    public static class DestUsers {
        public String destUId;
        public int pageIndex;
        public String whiteboardid;
    }
}
