package com.norletia.core.action;

/**
 * 所有信令消息的基类，发送时 rid/uid 由 socket 填写
 */
public class ABCSystemRoomActionModel {
    public String rid;
    public String uid;
    public int result;//1 成功
}
