package com.norletia.im.push.platform.huawei.push.handler;

import com.norletia.im.push.platform.huawei.common.handler.ICallbackCode;

/**
 * 获取token的callback定义类。
 */
public interface GetTokenHandler extends ICallbackCode {
}
