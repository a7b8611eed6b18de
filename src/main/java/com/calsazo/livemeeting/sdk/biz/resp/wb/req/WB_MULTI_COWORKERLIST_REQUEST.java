package com.calsazo.livemeeting.sdk.biz.resp.wb.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCWBOptionsModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 一批白板指令(WLNewCommandList 字节)
 */
@ABCSystemActionTag(actionName = "WB_MULTI_COWORKERLIST_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_WB_SYSTEM)
public class WB_MULTI_COWORKERLIST_REQUEST extends ABCWBOptionsModel {
}
