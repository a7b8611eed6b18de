/*
 * Defines a two-way conversion between a content object of type T and its string form; subclasses
 * implement both directions, and the class argument tells the reverse direction what type to
 * build.
 */
package com.norletia.im.core.message.system;

import com.norletia.im.core.message.content.ABCMessageContent;

/**
 * 消息内容与字符串之间的转换
 */
public abstract class ABCSerializationMsg<T extends ABCMessageContent> {

    public abstract String convertMessage(T messageContent);

    public abstract T unConvertMessage(String content, Class<T> clazz);
}
