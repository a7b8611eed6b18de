package com.calsazo.livemeeting.sdk.biz.resp.wb.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 白板列表有更新
 */
@ABCSystemActionTag(actionName = "WB_MULTI_SYNC_LIST_NOTIFY", method = ABCMethodType.RESP, type = ABCActionType.ABC_WB_SYSTEM)
public class WB_MULTI_SYNC_LIST_NOTIFY extends ABCSystemRoomActionModel {
}
