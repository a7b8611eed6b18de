package com.norletia.core.action;

/**
 * 白板二进制消息，options 是 protobuf 字节
 */
public class ABCWBOptionsModel extends ABCSystemRoomActionModel {
    public byte[] options;
}
