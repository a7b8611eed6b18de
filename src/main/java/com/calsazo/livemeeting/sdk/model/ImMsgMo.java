/*
 * Plain chat message record: sender id, name, avatar url, text and time.
 */
package com.calsazo.livemeeting.sdk.model;

/**
 * 房间聊天消息
 */
public class ImMsgMo {
    public String uid;
    public String name;
    public String msgValue;
    public String iconUrl;
    public long msgTime;
}
