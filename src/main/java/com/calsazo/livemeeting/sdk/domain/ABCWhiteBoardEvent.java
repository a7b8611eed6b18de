/*
 * Event-bus message for whiteboard progress. The inherited action code tells which constructor
 * filled it: the connect response for a connection, or a board id and page index for a sync end.
 * The other fields stay null or zero.
 */
package com.calsazo.livemeeting.sdk.domain;

import com.norletia.core.event.bus.event.ABCBaseEvent;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_CONNECT_RESPONSE;

/**
 * 白板事件：6 连接完成 3 页数据同步结束 5 文档同步结束
 */
public class ABCWhiteBoardEvent extends ABCBaseEvent {
    public WB_CONNECT_RESPONSE wb_connect_response;
    public String wbID;
    public int pageIndex;

    public ABCWhiteBoardEvent(int action, WB_CONNECT_RESPONSE response) {
        this.action = action;
        this.wb_connect_response = response;
    }

    public ABCWhiteBoardEvent(int action, String wbID, int pageIndex) {
        this.action = action;
        this.wbID = wbID;
        this.pageIndex = pageIndex;
    }
}
