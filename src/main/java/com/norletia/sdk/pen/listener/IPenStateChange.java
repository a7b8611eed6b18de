package com.norletia.sdk.pen.listener;

/**
 * 连接状态：0 未连接，1 已连接，2 连接中
 */
public interface IPenStateChange {

    void onStateChange(int state);
}
