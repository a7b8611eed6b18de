package com.norletia.im.push.platform.huawei.push.handler;

import com.norletia.im.push.platform.huawei.common.handler.ICallbackCode;

/**
 * 打开和关闭push通知栏消息通知的callback定义类
 */
public interface EnableReceiveNotifyMsgHandler extends ICallbackCode {
}
