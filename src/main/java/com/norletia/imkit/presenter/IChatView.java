/*
 * Callbacks a chat screen implements so a presenter can hand it results: message lists for a
 * target, send progress and send-status changes, locally inserted messages, group and friend
 * details, teacher price lists, hire status and settings errors, and a send-count limit with its
 * interval. Only declarations appear here, so the order and threading of these calls are up to the
 * caller.
 */
package com.norletia.imkit.presenter;

import com.abc.agency.baseapi.resp.im.FriendDetailResp;
import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.abc.agency.baseapi.resp.weiTalk.HirePriceMo;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.util.ABCErrorCode;

import java.util.List;

public interface IChatView {

    void onError(ABCErrorCode errorCode);

    void onSendProgress(ABCMessage msg, int progress);

    void setMessages(long target, List<ABCMessage> messages);

    void setSendMsgStatusChange(boolean isChange);

    void insertLocalSuccess(ABCMessage msg);

    void onGroupInfoResult(GroupInfoResp.DataBean data);

    void onGetMicroTalkTeacherPricesError(Object... args);

    void setMicroTalkTeacherPrices(List<HirePriceMo> list);

    void showHireTeacherStatus(int status, double avgScore, boolean canHired, int maxHireTimes);

    void getHireTeacherSettingError();

    void setFriendDetail(FriendDetailResp resp);

    void setSendMsgNumber(int num, int sendMsgNumIntervalTime);
}
