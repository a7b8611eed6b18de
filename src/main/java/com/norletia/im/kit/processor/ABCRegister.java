package com.norletia.im.kit.processor;

/**
 * Description:注解生成器
 */
public @interface ABCRegister {

    /**
     * 默认的注解类型
     */
    int PROVIDER_UNDEFINE_TYPE = -1;
    /**
     * provider注解类型
     */
    int PROVIDER_TYPE = 1;
    /**
     * 用户扩展消息注解类型
     */
    int USER_DATA = 2;
    /**
     * 消息内容 注解类型
     */
    int MESSAGE = 3;
    /**
     * 系统内容类型
     */
    int SYSTEM = 4;

    /**
     * 系统内容类型
     */
    int SYSTEM_SERIALIZATION = 5;
    /**
     * 注解类型，默认为消息内容
     */
    int type() default MESSAGE;
}
