/*
 * Holds a VoIP control packet: sender, receiver, objName and raw text are encoded by
 * ABCMessageParse for command 64, and content holds the decoded object.
 */
package com.norletia.im.core.message.system;

import com.norletia.im.core.message.content.ABCMessageContent;

/**
 * VoIP控制
 */
public class ABCVOIPControlMessage {

    /*消息发送方*/
    public String sender;

    public String receiver;

    public String objName;

    public String raw;

    public ABCMessageContent content;

    /**
     * Sets only sender, receiver and content. pack calls getBytes on objName and raw for command
     * 64, so both must be set before packing.
     */
    public static ABCVOIPControlMessage obtain(String sender, String receiver, ABCMessageContent content) {
        ABCVOIPControlMessage vipControlMessage = new ABCVOIPControlMessage();
        vipControlMessage.sender = sender;
        vipControlMessage.receiver = receiver;
        vipControlMessage.content = content;
        return vipControlMessage;
    }


}
