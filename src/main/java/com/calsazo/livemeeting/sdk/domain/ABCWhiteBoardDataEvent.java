/*
 * Turns whiteboard socket responses into either bus events or parser input, picking the path by
 * the response's runtime type. Connect responses and the two end markers become ABCWhiteBoardEvent
 * objects with action codes 6, 3 and 5, posted on ABCEventUtil for the session's onWBEvent to
 * handle. Page sync, document sync and coworker payloads are protobuf-decoded from their options
 * bytes and handed straight to the IABCWBParse given at construction. A payload that fails to
 * decode is printed and dropped, and the next response is handled as usual.
 */
package com.calsazo.livemeeting.sdk.domain;

import com.norletia.core.action.ABCSystemRoomActionModel;
import com.norletia.core.control.BaseRespEvent;
import com.norletia.core.event.bus.ABCEventUtil;
import com.google.protobuf.InvalidProtocolBufferException;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_CONNECT_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_COWORKERLIST_SYNC;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_COWORKER_SYNC;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_DOC_END_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_DOC_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_PAGE_END_RESPONSE;
import com.calsazo.livemeeting.sdk.biz.resp.wb.resp.WB_MULTI_SYNC_PAGE_RESPONSE;
import com.calsazo.livemeeting.sdk.domain.parse.IABCWBParse;
import com.wbkit.proto.WbProto3;

public class ABCWhiteBoardDataEvent extends BaseRespEvent {
    /**
     * The same parser instance the owning session builds and wires to its cache, so everything
     * decoded here lands in that shared cache.
     */
    private IABCWBParse mWBParse;

    public ABCWhiteBoardDataEvent(String uid, IABCWBParse mWBParse) {
        super(uid);
        this.mWBParse = mWBParse;
    }

    @Override
    public void onResponse(ABCSystemRoomActionModel result) {
        // Only the first matching instanceof branch runs; a result of any other type falls through
        // and is ignored.
        try {
            if (result instanceof WB_CONNECT_RESPONSE) {
                WB_CONNECT_RESPONSE res = (WB_CONNECT_RESPONSE) result;
                // 6: 白板连接
                ABCWhiteBoardEvent event = new ABCWhiteBoardEvent(6, res);
                sendEvent(event);
            } else if (
                    result instanceof WB_MULTI_SYNC_PAGE_RESPONSE) {
                WB_MULTI_SYNC_PAGE_RESPONSE resp = (WB_MULTI_SYNC_PAGE_RESPONSE) result;
                // Page and document sync both feed processWBSyncNotify; which kind of data it was
                // only becomes visible through the end marker (action 3 or 5) that follows.
                WbProto3.WLNewCommandList options = WbProto3.WLNewCommandList.parseFrom(resp.options);
                mWBParse.processWBSyncNotify(options);
            } else if (
                    result instanceof WB_MULTI_SYNC_PAGE_END_RESPONSE) {
                WB_MULTI_SYNC_PAGE_END_RESPONSE resp = (WB_MULTI_SYNC_PAGE_END_RESPONSE) result;
                // The end marker carries the whiteboard id and page index that the session uses to
                // mark the page complete and to look up its cache entry.
                WbProto3.WLEnd options = WbProto3.WLEnd.parseFrom(resp.options);
                // 3: 页数据同步结束
                ABCWhiteBoardEvent event = new ABCWhiteBoardEvent(3, options.getWhiteboardid(), options.getPageindex());
                sendEvent(event);
            } else
                if (result instanceof WB_MULTI_COWORKERLIST_SYNC) {
                    WB_MULTI_COWORKERLIST_SYNC resp = (WB_MULTI_COWORKERLIST_SYNC) result;
                    WbProto3.WLNewCommandList data = WbProto3.WLNewCommandList.parseFrom(resp.options);//解析返回的格式内容
                    // A coworker list goes to processDrawingSegments rather than
                    // processWBSyncNotify, unlike the page and document sync lists.
                    mWBParse.processDrawingSegments(data);
                } else
                    if (result instanceof WB_MULTI_COWORKER_SYNC) {
                        WB_MULTI_COWORKER_SYNC resp = (WB_MULTI_COWORKER_SYNC) result;
                        WbProto3.WLNewCommand data = WbProto3.WLNewCommand.parseFrom(resp.options);
                        // A single live command from another participant is applied through
                        // receiveWhiteboardCmd.
                        mWBParse.receiveWhiteboardCmd(data);
                    } else
                        if (result instanceof WB_MULTI_SYNC_DOC_RESPONSE) {
                            WB_MULTI_SYNC_DOC_RESPONSE resp = (WB_MULTI_SYNC_DOC_RESPONSE) result;
                            WbProto3.WLNewCommandList options = WbProto3.WLNewCommandList.parseFrom(resp.options);
                            mWBParse.processWBSyncNotify(options);
                        } else
                            if (result instanceof WB_MULTI_SYNC_DOC_END_RESPONSE) {
                                WB_MULTI_SYNC_DOC_END_RESPONSE resp = (WB_MULTI_SYNC_DOC_END_RESPONSE) result;
                                WbProto3.WLEnd options = WbProto3.WLEnd.parseFrom(resp.options);
                                // 5: 文档同步结束
                                ABCWhiteBoardEvent event = new ABCWhiteBoardEvent(5, options.getWhiteboardid(), options.getPageindex());
                                sendEvent(event);
                            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    private void sendEvent(ABCWhiteBoardEvent event) {
        ABCEventUtil.sendEvent(event);
    }
}
