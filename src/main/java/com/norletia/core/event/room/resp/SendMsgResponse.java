/*
 * Holds a chat delivery as a list of entries. Each entry carries a result code, sender id, display
 * name, text, avatar and a long time value as public fields with no logic.
 */
package com.norletia.core.event.room.resp;

import java.util.List;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 聊天消息
 */
@ABCSystemActionTag(actionName = "SEND_MSG_RESPONSE", method = ABCMethodType.RESP, type = ABCActionType.ABC_ROOM_SYSTEM)
public class SendMsgResponse extends ABCSystemRoomActionModel {
    public List<MsgModel> msgs;

    public static class MsgModel {
        public int result;
        public String fuid;
        public String userName;
        public String msg;
        public String avatar;
        public long time;
    }
}
