/*
 * Holds the sender and receiver ids and the raw text that ABCMessageParse packs and unpacks for
 * command 17.
 */
package com.norletia.im.core.message.system;

/**
 * 实时消息
 */
public class ABCRTMessage {
    public String  sender;
    public String  receiver;
    public int     timestamp;
    public String  objName;
    public String  raw;
}
