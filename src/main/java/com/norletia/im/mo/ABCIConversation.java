/*
 * Gives read access to a conversation's ID, title, member users, last message, creation date,
 * photo and unread count; setLastMsg is the only mutator.
 */
package com.norletia.im.mo;

import java.util.Date;
import java.util.List;

public interface ABCIConversation {
    /**
     * 返回会话ID
     */
    String getId();

    /**
     * 返回会话标题
     */
    String getConvTitle();

    /**
     * 获取聊天成员列表
     */
    List<ABCIUser> getUsers();

    /**
     * 获取最后一条消息
     */
    ABCIMessage getLastMsg();

    /**
     * 获取会话创建日期
     */
    Date getCreatedAt();

    /**
     * 获取会话头像
     */
    String getConvPhoto();

    /**
     * 获取未读消息条数。
     */
    int getUnreadCount();

    /**
     * 设置最后一条消息
     */
    void setLastMsg(ABCIMessage abcMsg);

}
