package com.norletia.im.core.message.system;

/**
 * 消息输入中
 */

public class ABCMessageInputIng {

    //接收方
    public long receiver;
    //发送方
    public long sender;
}
