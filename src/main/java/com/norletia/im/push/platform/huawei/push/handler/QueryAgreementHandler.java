package com.norletia.im.push.platform.huawei.push.handler;

import com.norletia.im.push.platform.huawei.common.handler.ICallbackCode;

/**
 * Push权限查询结果回调定义接口类。
 */
public interface QueryAgreementHandler extends ICallbackCode {
}
