/*
 * Holds int message-type codes and two string constants. The codes are not contiguous (1, 2, 5, 9,
 * 10), so a new code needs an unused value rather than simply the next number.
 */
package com.abc.agency.baseui.ann;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageType {
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageInfoType {
    }

    public static final String MESSAGE_TAG = "goal_activity";

    /**
     * 课程提醒
     */
    public static final int MESSAGE_COURSE = 1;

    /**
     * 系统公告
     */
    public static final int MESSAGE_SYSTEM = 5;

    /**
     * 微课更新
     */
    public static final int MESSAGE_SUBSCRIBE = 9;

    /**
     * 课程更新
     */
    public static final int COURSE_UPDATE = 2;

    /**
     * 课程助手
     */
    public static final int MESSAGE_ASSISTANT = 10;

    public static final String ID = "courseId";
}
