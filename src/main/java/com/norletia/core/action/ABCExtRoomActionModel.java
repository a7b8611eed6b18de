package com.norletia.core.action;

/**
 * 业务自定义的扩展消息，tUid 为 -1 时广播给房间
 */
public class ABCExtRoomActionModel {
    public int tUid = -1;
}
