/*
 * Holds bit flags for a message's state. Each flag is a distinct power of two, so several can be
 * combined with bitwise OR in one int and tested with AND. The value 0x4 is not assigned.
 */
package com.norletia.im.core.message.system;

public class MessageFlag {

    /**
     * 离线消息标记， 可以被删除
     */
    public static final int MESSAGE_FLAG_DELETE    = 0x1;
    /**
     * 离线消息标记， 已确认收到
     */
    public static final int MESSAGE_FLAG_ACK       = 0x2;
    /**
     * 离线消息标记， 发送失败
     */
    public static final int MESSAGE_FLAG_FAILURE   = 0x8;
    /**
     * 离线消息标记，音频消息是否已经播放标记位
     */
    public static final int MESSAGE_FLAG_LISTENED  = 0x10;

}
