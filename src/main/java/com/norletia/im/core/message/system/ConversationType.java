/*
 * Lists conversation kinds, each with an integer code. Gson reads and writes that code as a string
 * through SerializedName, and greenDAO stores it as an integer through the nested converter.
 */
package com.norletia.im.core.message.system;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 会话类型
 */
public enum ConversationType {

    /*NONE*/
    @SerializedName("0") NONE(0),
    /*单聊*/
    @SerializedName("1") PRIVATE(1),
    /*群聊*/
    @SerializedName("2") GROUP(2),
    /*聊天室*/
    @SerializedName("3") ROOM(3),
    /*顾客一对一*/
    @SerializedName("4") CUSTOMER(4),
    /*超级客服*/
    @SerializedName("5") CUSTOMER_SUPER(5),
    /*系统*/
    @SerializedName("6") SYSTEM(6),
    /*公众平台*/
    @SerializedName("7") APP_PUBLIC_SERVICE(7),
    /*公众平台*/
    @SerializedName("8") PUBLIC_SERVICE(8),
    /*系统推送 公告*/
    @SerializedName("9") PUSH_SERVICE(9);

    public int value = 0;

    ConversationType(int value) {

        this.value = value;
    }

    /**
     * Does a linear search over all constants and falls back to NONE when no code matches.
     * Example: 3 returns ROOM, and 42 returns NONE.
     */
    public static ConversationType setValue(int value) {
        for (ConversationType type : ConversationType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps the enum to its integer code for database columns and back. A null column value would
     * fail when the Integer is unboxed, and an unknown code reads back as NONE.
     */
    public static class ABCConversationTypeConvert implements PropertyConverter<ConversationType, Integer> {

        @Override
        public ConversationType convertToEntityProperty(Integer databaseValue) {
            return ConversationType.setValue(databaseValue);
        }

        @Override
        public Integer convertToDatabaseValue(ConversationType entityProperty) {
            return entityProperty.getValue();
        }
    }
}
