package com.norletia.im.push.platform.huawei.common.handler;

/**
 * Single-code callback; CheckUpdateHandler reuses it, so changing this signature changes update
 * results too.
 */
public interface ICallbackCode {

    /**
     * 回调的结果
     * @param rtnCode 为具体返回码
     */
    void onResult(int rtnCode);
}
