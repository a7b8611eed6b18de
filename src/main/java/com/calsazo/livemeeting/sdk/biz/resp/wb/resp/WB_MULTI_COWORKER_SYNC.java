package com.calsazo.livemeeting.sdk.biz.resp.wb.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCWBOptionsModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 别人的单条白板指令(WLNewCommand 字节)
 */
@ABCSystemActionTag(actionName = "WB_MULTI_COWORKER_SYNC", method = ABCMethodType.RESP, type = ABCActionType.ABC_WB_SYSTEM)
public class WB_MULTI_COWORKER_SYNC extends ABCWBOptionsModel {
}
