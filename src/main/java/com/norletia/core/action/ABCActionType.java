/*
 * The values an action tag's type attribute takes.
 */
package com.norletia.core.action;

/**
 * 消息归属：房间信令、白板信令或扩展消息
 */
public enum ABCActionType {
    ABC_ROOM_SYSTEM, ABC_WB_SYSTEM, EXPAND
}
