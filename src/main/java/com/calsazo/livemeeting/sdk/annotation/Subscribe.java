/*
 * Method annotation kept at runtime that marks an event handler; threadMode chooses the delivery
 * thread and defaults to ThreadMode.POSTING.
 */
package com.calsazo.livemeeting.sdk.annotation;

import com.norletia.core.bus.ThreadMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 ABCEventBus 的接收方法，方法只有一个参数即事件类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.POSTING;
}
