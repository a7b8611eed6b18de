/*
 * Extends the send-message callback with onProgress, which reports upload progress for media
 * messages.
 */
package com.norletia.im.core.listener;

import com.norletia.im.core.message.system.ABCMessage;

/**
 * 发送媒体消息回调
 */

public interface ABCISendMediaMessageCallback extends ABCISendMessageCallback {

    void onProgress(ABCMessage message, int progress);

}
