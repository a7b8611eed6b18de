/*
 * Default serializer named by ABCMessageTag, which turns message content to and from JSON with the
 * shared Gson from ABCMessageHolder.
 */
package com.norletia.im.core.im;

import android.text.TextUtils;

import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.system.ABCSerializationMsg;

/**
 * 内建的序列化和反序列化消息方法
 */
public class ABCDefaultMsgSerialization extends ABCSerializationMsg<ABCMessageContent> {
  @Override
  public String convertMessage(ABCMessageContent msg) {
    return ABCMessageHolder.getInstance().getGson().toJson(msg);
  }

  @Override
  public ABCMessageContent unConvertMessage(String content, Class clazz) {
    if (!TextUtils.isEmpty(content) ) {
      return (ABCMessageContent) ABCMessageHolder.getInstance().getGson().fromJson(content,clazz);
    } else {
      // Empty or null content yields a fresh instance from the class's no-arg constructor, or null
      // if that instantiation throws.
      try {
        return (ABCMessageContent) clazz.newInstance();
      } catch (InstantiationException e) {
        return null;
      } catch (IllegalAccessException e) {
        return null;
      }
    }
  }
}
