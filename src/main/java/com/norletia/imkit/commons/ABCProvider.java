/*
 * Runtime-retained, type-level annotation, so the content class a provider shows can be read by
 * reflection on the provider class.
 */
package com.norletia.imkit.commons;

import com.norletia.im.core.message.content.ABCMessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标明气泡 provider 显示的消息内容类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ABCProvider {
    /**
     * Has no default, so every annotated provider must name an ABCMessageContent subclass.
     */
    Class<? extends ABCMessageContent> messageContent();
}
