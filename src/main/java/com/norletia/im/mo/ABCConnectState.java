/*
 * Lists the connection states, each carrying a fixed integer code that getValue returns.
 */
package com.norletia.im.mo;

public enum ABCConnectState {
    /**
     * 未连接
     */
    STATE_UNCONNECTED(0),
    /**
     * 正在连接
     */
    STATE_CONNECTING(2),
    /**
     * 已经连接
     */
    STATE_CONNECTED(1),
    /**
     * -1 代表连接失败
     */
    STATE_CONNECTFAIL(-1),;

    ABCConnectState(int value) {
        this.value = value;
    }

    private int value;

    /**
     * Codes differ from ordinal order: STATE_CONNECTING has code 2 but ordinal 1.
     */
    public int getValue() {
        return value;
    }
}
