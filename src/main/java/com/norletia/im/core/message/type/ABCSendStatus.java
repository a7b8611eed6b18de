/*
 * Message send states with fixed integer codes, plus a greenDAO converter that stores the code and
 * not the ordinal, so reordering the constants leaves stored rows valid.
 */
package com.norletia.im.core.message.type;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 消息发送状态
 */
public enum ABCSendStatus {
    SENDING(1),
    FAILED(2),
    SENT(3);

    public final int value;

    ABCSendStatus(int value) {
        this.value = value;
    }

    public static class ABCSendStatusConvert implements PropertyConverter<ABCSendStatus, Integer> {

        @Override
        public ABCSendStatus convertToEntityProperty(Integer databaseValue) {
            // Linear scan over the constants: a null column or an unknown code such as 7 maps to
            // null, while 2 maps to FAILED.
            if (databaseValue != null) {
                for (ABCSendStatus s : values()) {
                    if (s.value == databaseValue) {
                        return s;
                    }
                }
            }
            return null;
        }

        @Override
        public Integer convertToDatabaseValue(ABCSendStatus entityProperty) {
            return entityProperty == null ? null : entityProperty.value;
        }
    }
}
