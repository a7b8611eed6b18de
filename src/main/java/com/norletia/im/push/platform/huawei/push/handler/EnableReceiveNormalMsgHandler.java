package com.norletia.im.push.platform.huawei.push.handler;

import com.norletia.im.push.platform.huawei.common.handler.ICallbackCode;

/**
 * 打开和关闭push消息通知的callback定义类
 *
 */

public interface EnableReceiveNormalMsgHandler extends ICallbackCode {
}
