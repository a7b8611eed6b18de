/*
 * Holds only constants and no instance data. A plain int field such as TeacherMo.subscribeStatus
 * can carry these codes.
 */
package com.abc.agency.baseapi.mo;

public class SubscribeStatus {
    /**
     * 是否已经订阅 { 0 : 未订阅, 1 : 已订阅, 2 : 过期订阅 }
     */

    public static final int UN_SUBSCRIBED = 0;
    public static final int SUBSCRIBED = 1;
    public static final int SUBSCRIB_EXPIRED = 2;
}
