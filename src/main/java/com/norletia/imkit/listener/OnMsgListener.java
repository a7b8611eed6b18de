/*
 * Click and long-click callbacks for a message item, typed by message subclass.
 */
package com.norletia.imkit.listener;

import com.norletia.imkit.model.FENLELIOMessage;

public interface OnMsgListener<T extends FENLELIOMessage> {
   void  onMessageClick(T t);
   void onMessageLongClick(T t);

}
