/*
 * Callbacks for sending one message; each receives the message, and onError also receives an
 * ABCErrorCode describing the failure.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.util.ABCErrorCode;

/**
 * 发送消息回调
 */

public interface ABCISendMessageCallback {

    void onAttached(ABCMessage message);

    void onSuccess(ABCMessage message);

    void onError(ABCMessage message, ABCErrorCode errorCode);
}
