/*
 * Describes user-related room events through one action code plus whichever fields that action
 * needs. Events are built only by the static factories, each fixing or passing through the action
 * and filling its payload; toString maps the code to a log line, and putAllForTag applies a user
 * list to a UserCache, removing or adding by action.
 */
package com.norletia.core.event.bus.event;

import com.norletia.core.control.UserCache;
import com.norletia.core.event.room.resp.LoginResponseModel;
import com.norletia.open.api.model.ABCUserMo;

import java.util.List;

public class ABCUserEvent extends ABCBaseEvent {

    public ABCUserMo userMo;
    /**
     * Second party of two-user actions: toString prints it as the actor for 6 and 10 to 13
     * (inviting, muting or banning userMo) and after userMo for 7 and 8.
     */
    public ABCUserMo fUserMo;
    public List<ABCUserMo> userMos;
    public List<String> userIdList;
    public List<String> ids;
    public LoginResponseModel loginResp;
    public String fid;
    public String userId;
    public int status;
    /**
     * Only obtainOptFUserResp sets this; toString does not read it.
     */
    public int what;
    public boolean invite;
    public int userCount;

    public static ABCUserEvent obtainLoginOtherDevice() {
        return new ABCUserEvent(-1);
    }

    public static ABCUserEvent obtainLoginSuccess(LoginResponseModel loginResp) {
        // loginResp must not be null, since getUserMo is called on it before anything else.
        ABCUserEvent event = new ABCUserEvent(0);
        event.userMo = loginResp.getUserMo();
        event.loginResp = loginResp;
        return event;
    }

    public static ABCUserEvent obtainUserStatusChange(ABCUserMo userMo, int action) {
        ABCUserEvent event = new ABCUserEvent(action);
        event.userMo = userMo;
        return event;
    }

    public static ABCUserEvent obtainUserPassiveStatusChange(int action, ABCUserMo userMo, ABCUserMo fUserMo) {
        ABCUserEvent event = new ABCUserEvent(action);
        event.userMo = userMo;
        event.fUserMo = fUserMo;
        return event;
    }

    public static ABCUserEvent obtainKickedOut(String fid, String userId) {
        ABCUserEvent event = new ABCUserEvent(-2);
        event.userId = userId;
        event.fid = fid;
        return event;
    }

    /**
     * Same payload as obtainUserPassiveStatusChange; only the caller's action tells the two apart.
     */
    public static ABCUserEvent obtainAppRoveSpeak(int action, ABCUserMo userMo, ABCUserMo fUserMo) {
        ABCUserEvent event = new ABCUserEvent(action);
        event.userMo = userMo;
        event.fUserMo = fUserMo;
        return event;
    }

    /**
     * Both leave overloads use action 2; this one carries a model, the other a list of ids, and
     * userCount is stored as passed.
     */
    public static ABCUserEvent obtainUserLeave(ABCUserMo userMo, int userCount) {
        ABCUserEvent event = new ABCUserEvent(2);
        event.userCount = userCount;
        event.userMo = userMo;
        return event;
    }

    public static ABCUserEvent obtainUserLeave(List<String> ids, int userCount) {
        ABCUserEvent event = new ABCUserEvent(2);
        event.userCount = userCount;
        event.ids = ids;
        return event;
    }

    public static ABCUserEvent obtainInviteSpeak(ABCUserMo userMo, ABCUserMo fUserMo, int action) {
        // Always code 6, which toString prints as fUserMo inviting userMo to speak.
        ABCUserEvent event = new ABCUserEvent(6);
        event.fUserMo = fUserMo;
        event.userMo = userMo;
        return event;
    }

    /**
     * Join is action 1 and carries only ids and a count. toString prints userIdList.
     */
    public static ABCBaseEvent obtainUserJoin(List<String> userIdList, int userCount) {
        ABCUserEvent event = new ABCUserEvent(1);
        event.userIdList = userIdList;
        event.userCount = userCount;
        return event;
    }

    public static ABCBaseEvent obtainOptFUserResp(int action, int what, ABCUserMo userMo, ABCUserMo fUserMo) {
        ABCUserEvent event = new ABCUserEvent(action);
        event.userMo = userMo;
        event.fUserMo = fUserMo;
        event.what = what;
        return event;
    }

    public static ABCUserEvent obtainGetUserResp(int action, List<ABCUserMo> userMos) {
        // The action is the caller's; with 5, toString prints the whole userMos list.
        ABCUserEvent event = new ABCUserEvent(action);
        event.userMos = userMos;
        return event;
    }


    /**
     * Private, so every event comes from one of the factories above.
     */
    private ABCUserEvent(int userAction) {

        this.action = userAction;
    }


    @Override
    public String toString() {
        switch (action) {
            case -1:
                return String.format("ABCUserEvent Msg:异地登录\t%s", userId);
            case 0:
                return String.format("ABCUserEvent Msg:登录成功\t%s", this.userMo);
            case 1:
                return String.format("ABCUserEvent Msg:%s用户加入房间\t", userIdList);
            case 2:
                return String.format("ABCUserEvent Msg:用户离开房间\t%s", userId);
            case 3:
                return String.format("ABCUserEvent Msg:用户上麦\t%s", this.userMo);
            case 4:
                return String.format("ABCUserEvent Msg:用户下麦\t%s", this.userMo);
            case -2:
                return String.format("ABCUserEvent Msg:被踢出\t%s", userId);
            case 5:
                return String.format("ABCUserEvent Msg:用户举手\t%s", this.userMos);
            case 6:
                return String.format("ABCUserEvent Msg:%s\t邀请上麦\t%s 上麦", this.fUserMo, this.userMo);
            case 7:
                return String.format("ABCUserEvent errorMsg:%s\t拒绝邀请上麦 \t%s ", this.userMo, this.fUserMo);
            case 8:
                return String.format("ABCUserEvent errorMsg:%s\t同意邀请上麦\t%s ", this.userMo, this.fUserMo);
            case 10:
                return String.format("ABCUserEvent errorMsg:%s\t禁止\t%s聊天 ", this.fUserMo, this.userMo);
            case 11:
                return String.format("ABCUserEvent errorMsg:%s\t解除禁止\t%s聊天 ", this.fUserMo, this.userMo);
            case 12:
                return String.format("ABCUserEvent errorMsg:%s\t禁止\t%s上麦 ", this.fUserMo, this.userMo);
            case 13:
                return String.format("ABCUserEvent errorMsg:%s\t解除禁止\t%s上麦 ", this.fUserMo, this.userMo);
            case 14:
                // Null-tolerant: with no list the count printed is 0, while a list of three ids
                // prints 3.
                return String.format("ABCUserEvent errorMsg:用户列表\t%s", this.userIdList!=null ? this.userIdList.size() : 0);
            default:
                return "ABCUserEvent 未知 event";
        }
    }

    /**
     * Actions -2, -1 and 2 remove each listed user by uid; any other action, e.g. 0 or 3, puts
     * them, replacing models with the same uid. A null or empty list changes nothing on either
     * path, since UserCache checks it.
     */
    public static void putAllForTag(UserCache userCache, int userAction, List<ABCUserMo> userMos) {

        switch (userAction) {
            case -2://也适合离开
                userCache.removeAllList(userMos);
                break;
            case -1://异地登录
                userCache.removeAllList(userMos);
                break;

            case 2:
                userCache.removeAllList(userMos);
                break;


            default:
                userCache.putAll(userMos);
                break;
        }
    }

}
