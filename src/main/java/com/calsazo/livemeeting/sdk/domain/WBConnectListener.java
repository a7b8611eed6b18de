/*
 * Separate callbacks for the first whiteboard connection and for later reconnections.
 */
package com.calsazo.livemeeting.sdk.domain;

/**
 * 白板连接建立或重连成功
 */
public interface WBConnectListener {
    void onConnect();

    void onReconnect();
}
