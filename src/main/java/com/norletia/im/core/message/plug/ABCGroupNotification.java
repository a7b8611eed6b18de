/*
 * Abstract group notification content, whose subclasses supply the timestamp and group id and say
 * whether the conversation should be updated and whether the unread count should go up.
 */
package com.norletia.im.core.message.plug;

import com.norletia.im.core.message.content.ABCMessageContent;

/**
 * 群通知
 */

public abstract class ABCGroupNotification extends ABCMessageContent {

    public final static String GROUP_NOTIFICATION = "ABC:GROUP_NOTIFICATION";

    /**
     * 获取该通知的时间戳
     */
    abstract public long getTimestamp();

    abstract public long getGroupId();

    /**
     * 是否需要更新会话
     */
    abstract public boolean isUpdateConversion();

    /**
     * 是否需要自增未读数
     */
    abstract public boolean isCountUnRead();

}
