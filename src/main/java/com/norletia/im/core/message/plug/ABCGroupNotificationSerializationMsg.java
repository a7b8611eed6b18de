/*
 * Serializer base for group notifications that only decodes: unConvertMessage ignores the class
 * argument and passes the string to the subclass's getMessageContent, and convertMessage always
 * returns null.
 */
package com.norletia.im.core.message.plug;

import com.norletia.im.core.message.system.ABCSerializationMsg;

public abstract class ABCGroupNotificationSerializationMsg extends ABCSerializationMsg<ABCGroupNotification>{

    /**
     * Codes for the kinds of group notification, numbered 1 to 5.
     */
    public static final int NOTIFICATION_GROUP_CREATED = 1;//群已经创建
    public static final int NOTIFICATION_GROUP_DISBAND = 2;//群已经解散
    public static final int NOTIFICATION_GROUP_MEMBER_ADDED = 3;//群成员增加
    public static final int NOTIFICATION_GROUP_MEMBER_LEAVED = 4;//群成员离开
    public static final int NOTIFICATION_GROUP_NAME_UPDATED = 5;//群名称更新

    @Override
    public ABCGroupNotification unConvertMessage(String messageContent, Class<ABCGroupNotification> clazz) {
        return getMessageContent(messageContent);
    }

    @Override
    public String convertMessage(ABCGroupNotification messageContent) {
        return null;
    }

    abstract public ABCGroupNotification getMessageContent(String json);
}
