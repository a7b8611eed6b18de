package com.calsazo.livemeeting.sdk.biz.resp.wb.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCWBOptionsModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 页数据(WLNewCommandList 字节)
 */
@ABCSystemActionTag(actionName = "WB_MULTI_SYNC_PAGE_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_WB_SYSTEM)
public class WB_MULTI_SYNC_PAGE_RESPONSE extends ABCWBOptionsModel {
}
