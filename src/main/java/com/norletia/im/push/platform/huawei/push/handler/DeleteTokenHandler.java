package com.norletia.im.push.platform.huawei.push.handler;

import com.norletia.im.push.platform.huawei.common.handler.ICallbackCode;

/**
 * 清除token的callback定义类。
 */
public interface DeleteTokenHandler extends ICallbackCode {
}
