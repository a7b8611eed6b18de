/*
 * Request message for one whiteboard's document data, carrying the requester's user id and the
 * board id; the annotation registers it as a REQ in the whiteboard action group.
 */
package com.calsazo.livemeeting.sdk.biz.resp.wb.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 请求白板的文档(PDF)数据
 */
@ABCSystemActionTag(actionName = "WB_MULTI_SYNC_DOC_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_WB_SYSTEM)
public class WB_MULTI_SYNC_DOC_REQUEST extends ABCSystemRoomActionModel {
    public String userid;
    public String whiteboardid;
}
