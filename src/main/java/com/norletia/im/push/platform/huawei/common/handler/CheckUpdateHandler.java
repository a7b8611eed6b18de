package com.norletia.im.push.platform.huawei.common.handler;

/**
 * Interface in which the update information is returned.
 */
public interface CheckUpdateHandler extends ICallbackCode {
}
