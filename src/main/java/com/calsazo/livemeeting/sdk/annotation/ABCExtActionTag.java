/*
 * Type annotation kept at runtime that gives an extension message class its action name, so the
 * name can be read by reflection.
 */
package com.calsazo.livemeeting.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 扩展消息的名字，随 ExtraBroadcastedRequest 一起发出
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ABCExtActionTag {
    String actionName();
}
