/*
 * Holds the data a room login response carries: the logged-in user's model, an error reason, a
 * role type, whether the teacher is in the meeting, the user count, the ids of users allowed to
 * speak and a video type. The annotation registers it as the LOGIN_RESPONSE reply action in the
 * room system channel. Callers fill it through the setters or through the two-argument
 * constructor, and read it back through the getters.
 */
package com.norletia.core.event.room.resp;

import com.norletia.core.action.ABCActionType;
import com.norletia.core.action.ABCMethodType;
import com.norletia.core.action.ABCSystemRoomActionModel;
import com.norletia.open.api.model.ABCUserMo;
import com.calsazo.livemeeting.sdk.annotation.ABCSystemActionTag;

import java.util.Arrays;

/**
 * 登录成功返回来的消息
 */
@ABCSystemActionTag(
        actionName = "LOGIN_RESPONSE",
        method = ABCMethodType.RESP,
        type = ABCActionType.ABC_ROOM_SYSTEM)
public class LoginResponseModel extends ABCSystemRoomActionModel {

    public ABCUserMo getUserMo() {
        return userMo;
    }

    public void setUserMo(ABCUserMo userMo) {
        this.userMo = userMo;
    }

    private ABCUserMo userMo;

    private String msg;//错误原因
    private int roleType;

    private boolean teacherIn;//老师是否在会议中

    private long userCount;//用户量
    private String[] speakUserIds;

    private String videoType;

    public LoginResponseModel() {
    }

    /**
     * Sets only the result code and message, so roleType and userCount stay 0, teacherIn stays
     * false, and userMo, speakUserIds and videoType stay null.
     */
    public LoginResponseModel(int result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public boolean isTeacherIn() {
        return teacherIn;
    }

    public void setTeacherIn(boolean teacherIn) {
        this.teacherIn = teacherIn;
    }

    public long getUserCount() {
        return userCount;
    }

    /**
     * Hands back the array that was stored, not a copy, so a caller's changes to its elements show
     * up in this model.
     */
    public String[] getSpeakUserIds() {
        return speakUserIds;
    }

    public void setSpeakUserIds(String[] speakUserIds) {
        this.speakUserIds = speakUserIds;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toString() {
        // Prints every field declared in this class but not result, and Arrays.toString prints the
        // speak ids' contents, or "null" when none were set.
        return "LoginResponseModel{" +
                "msg='" + msg + '\'' +
                ", roleType=" + roleType +
                ", teacherIn=" + teacherIn +
                ", userCount=" + userCount +
                ", speakUserIds=" + Arrays.toString(speakUserIds) +
                ", videoType='" + videoType + '\'' +
                ", userMo=" + userMo +
                '}';
    }
}
