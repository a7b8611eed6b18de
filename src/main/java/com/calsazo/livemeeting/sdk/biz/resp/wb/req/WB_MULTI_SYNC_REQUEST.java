package com.calsazo.livemeeting.sdk.biz.resp.wb.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 请求白板同步
 */
@ABCSystemActionTag(actionName = "WB_MULTI_SYNC_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_WB_SYSTEM)
public class WB_MULTI_SYNC_REQUEST extends ABCSystemRoomActionModel {
}
