/*
 * Read-only contract that a message list row reads its data from; the interface only declares
 * accessors, and implementations decide how text, media and status are derived.
 */
package com.norletia.im.mo;

import com.norletia.imkit.model.MessageStatus;
import com.norletia.imkit.model.MessageType;

import java.util.HashMap;

/**
 * 消息列表中一条消息的视图数据
 */
public interface ABCIMessage {
    Long getMsgId();

    ABCUserInfo getFromUser();

    String getTimeString();

    float getImageScale();

    MessageType getType();

    MessageStatus getMessageStatus();

    String getText();

    String getMediaFilePath();

    long getDuration();

    int getProgress();

    HashMap<String, String> getExtras();
}
