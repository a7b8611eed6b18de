package com.norletia.im.push.platform.huawei.common.handler;

/**
 * Abstract type of the callback.
 */
public interface ICallbackResult<R> {

    /**
     * This method is called when the invocation result of an API is returned.
     *
     * @param rtnCode the return code
     * @param requestResult the invocation result
     */
    void onResult(int rtnCode, R requestResult);
}
