/*
 * Notified that the user with the given fromId is typing.
 */
package com.norletia.im.core.listener;

public interface ABCOnInputIngListener {
    void onInputingMsg(long fromId);
}
