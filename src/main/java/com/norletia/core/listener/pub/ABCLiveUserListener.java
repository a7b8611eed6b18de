/*
 * Room-user callbacks for counts, user lists, joins, leaves, login and kick results. Passive
 * operations and status changes each arrive through a single method with an int code, so handlers
 * switch on that code rather than getting separate methods.
 */
package com.norletia.core.listener.pub;

import com.norletia.open.api.model.ABCUserMo;

import java.util.List;

/**
 * 房间用户变化
 */
public interface ABCLiveUserListener {
    void onRoomUserNums(int num);

    void onUsersInfo(int what, List<ABCUserMo> userList);

    void onUsersJoin(ABCUserMo user);

    /**
     * 被别人操作：6 邀请上麦 7/8 同意拒绝 10/11 禁言 12/13 禁麦 4 被踢下麦
     */
    void onUserPassive(ABCUserMo operator, ABCUserMo user, int operation);

    /**
     * 状态变化：3/20 上麦 4 下麦 5 举手 18/19 举手开关 21 讲台用户
     */
    void onUserStatusChange(ABCUserMo user, int status);

    void onUserLeave(String uid, int reason);

    void onLoginSuccess(ABCUserMo user);

    void onKickedOutUser(String fuid, String uid, int resultCode);
}
