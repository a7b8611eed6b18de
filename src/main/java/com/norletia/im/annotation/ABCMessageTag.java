/*
 * Runtime-retained annotation placed on message content classes. It carries the action name, a
 * flag value and the serializer class used for that message type.
 */
package com.norletia.im.annotation;

import com.norletia.im.core.im.ABCDefaultMsgSerialization;
import com.norletia.im.core.message.system.ABCSerializationMsg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ABCMessageTag {

  int NONE = 0;
  /*
   * 持久化/增加未读数
   */
  int IS_SAVE_DB = 1;
  /*
   * 计数
   */
  int IS_COUNTED_MSG = 3;

  Class<? extends ABCSerializationMsg> serializationMessage() default ABCDefaultMsgSerialization.class;

  String actionName();

  // When omitted, the flag is IS_COUNTED_MSG (3), not NONE.
  int flag() default IS_COUNTED_MSG;
}
