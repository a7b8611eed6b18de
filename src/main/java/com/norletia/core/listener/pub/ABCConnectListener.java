/*
 * Three connection-state callbacks, each carrying the channel type as an int.
 */
package com.norletia.core.listener.pub;

/**
 * 连接状态，type 0 信令 1 白板
 */
public interface ABCConnectListener {
    void onConnectSuccess(int type);

    void onConnectError(int type);

    void onReConnectIng(int type);
}
