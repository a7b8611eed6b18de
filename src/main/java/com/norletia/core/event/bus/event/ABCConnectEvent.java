/*
 * Connection event for one of two channels: type 0 is labelled signalling, any other value
 * whiteboard.
 */
package com.norletia.core.event.bus.event;

public class ABCConnectEvent extends ABCBaseEvent {
    public int type; // 信令 白板

    public ABCConnectEvent(int action, int type) {
        this.action = action;
        this.type = type;
    }

    @Override
    public String toString() {
        // Action codes: 1 connecting, -1 failed, 2 reconnecting, 0 connected, 3 reconnected, 4
        // timed out; any other code prints the raw number.
        switch (this.action) {
            case 1:
                return String.format("%s\t连接中", type == 0 ? "信令" : "白板");
            case -1:
                return String.format("%s\t连接失败", type == 0 ? "信令" : "白板");
            case 2:
                return String.format("%s\t重连中", type == 0 ? "信令" : "白板");
            case 0:
                return String.format("%s\t连接成功", type == 0 ? "信令" : "白板");
            case 3:
                return String.format("%s\t重连成功", type == 0 ? "信令" : "白板");
            case 4:
                return String.format("%s\t连接超时", type == 0 ? "信令" : "白板");
            default:
                return "unknow action" + this.action;
        }
    }
}
