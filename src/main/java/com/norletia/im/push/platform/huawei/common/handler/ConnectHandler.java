package com.norletia.im.push.platform.huawei.common.handler;

/**
 * Interface in which the connection result is returned.
 */
public interface ConnectHandler {
    /**
     * Receives the connection outcome as a single integer code; the shown code attaches no meaning
     * to particular values.
     */
    void onConnect(int rst);
}
