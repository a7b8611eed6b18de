/*
 * Type annotation kept at runtime that declares, for a signalling message class, its event name,
 * method type and action type, so they can be read by reflection.
 */
package com.calsazo.livemeeting.sdk.annotation;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 信令消息的事件名、方向和类型，socket 按 actionName 收发
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ABCSystemActionTag {
    String actionName();

    ABCMethodType method();

    ABCActionType type();
}
