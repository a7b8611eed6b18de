/*
 * Request tagged LOGIN_REQUEST for entering a room, carrying t, a display name, userExt, an avatar
 * URL, and int codes for role, device, wbseq, live type and recording.
 */
package com.norletia.core.event.room.req;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

/**
 * 进入房间
 */
@ABCSystemActionTag(actionName = "LOGIN_REQUEST", method = ABCMethodType.REQ, type = ABCActionType.ABC_ROOM_SYSTEM)
public class LoginRequest extends ABCSystemRoomActionModel {
    public String t;
    public String uname;
    public String userExt;
    public String avatarUrl;
    public int roleType;
    public int device;
    public int wbseq;
    public int liveType;
    public int isrecord;
}
