/*
 * Hook called with a message before it goes into the database, returning an ABCMessage in its
 * place.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.message.system.ABCMessage;

public interface ABCMessageInterceptor {

    ABCMessage beforeInsertDb(ABCMessage msg);
}
