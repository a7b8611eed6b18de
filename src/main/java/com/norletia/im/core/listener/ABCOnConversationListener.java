/*
 * Notified when a conversation is inserted or updated; each method returns a boolean to its
 * caller.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.message.conversation.ABCConversation;

/**
 * 会话变更监听器
 */

public interface ABCOnConversationListener {

    boolean onInsertConversation(ABCConversation conversation);

    boolean onConversationUpdate(ABCConversation conversation);
}
