/*
 * A system room message that wraps an extension message by name. It inherits rid, uid and result
 * from the base model.
 */
package com.norletia.core.action;

/**
 * 扩展消息的外层包装：actionName 标识类型，data 为扩展消息的 json
 */
public class ABCRoomActionRequest extends ABCSystemRoomActionModel {
    public String actionName;
    public String data;

    public ABCRoomActionRequest(String actionName, String data) {
        this.actionName = actionName;
        this.data = data;
    }
}
