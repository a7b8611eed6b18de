/*
 * Room event with an action code and an optional user id, which toString never prints; -1 means
 * join failed, -2 closed by the host, -3 closed by the back end, anything else gets a fallback
 * text.
 */
package com.norletia.core.event.bus.event;

public class ABCRoomEvent extends ABCBaseEvent {
    public  String userId;

    public ABCRoomEvent(int action) {
        this.action = action;
    }

    public ABCRoomEvent(int action,String userId) {
        this.action = action;
        this.userId = userId;
    }

    @Override
    public String toString() {
        switch (this.action) {
            case  -2:
                return String.format("房间被主播关闭");
            case  -3:
                return String.format("后台关闭此房间");
            case -1:
                return String.format("加入房间失败");
            default:
                return "ABCRoomEvent noting event";
        }
    }
}
