/*
 * Abstract system-message payload whose subclasses must report a type string and a timestamp, and
 * say whether to count the message as unread and whether to create a conversation.
 */
package com.norletia.im.core.message.content;

public abstract class ABCSystemMsgContent extends ABCMessageContent {

      //获取系统消息类型
    public abstract String getSystemType();

    //获取时间戳
    public abstract long getTimestamp();

    //是否需要未读数统计
    public abstract boolean isCountUnRead();

    //是否需要创建会话
    public abstract boolean isCreateConversion();
}
