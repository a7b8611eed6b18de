package com.norletia.im.push.platform.huawei.push.handler;

import com.norletia.im.push.platform.huawei.common.handler.ICallbackCode;

/**
 * 查询push消息通知开启或关闭状态的结果回调
 */
public interface GetPushStateHandler extends ICallbackCode {
}
