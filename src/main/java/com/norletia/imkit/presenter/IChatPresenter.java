/*
 * Operations the chat screen calls on its presenter. They cover loading messages and friend or
 * group data, sending messages and adding local events, collecting shared content, and loading
 * consultation pricing settings.
 */
package com.norletia.imkit.presenter;

import com.abc.agency.baseui.presenter.IBasePresenter;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.imkit.plug.ABCEventMessage;
import com.norletia.imkit.plug.message.ABCCourseWareMessage;

/**
 * 聊天页的 presenter：收发消息、历史、收藏、对方与群的资料、咨询套餐
 */
public interface IChatPresenter extends IBasePresenter {
    void queryFriendDetail(long abcId);

    /**
     * This and getIsMicroTalkTeacher return their answer directly rather than through the view.
     */
    boolean getIsSubscribe();

    boolean getIsMicroTalkTeacher();

    void getGroupInfo(long id, boolean forceUpdate);

    /**
     * offset 为时间戳，取它之前的 count 条
     */
    void getMessages(long offset, int count);

    void collectWeike(ABCMessageContent content);

    void collectCourse(ABCCourseWareMessage message);

    void collectBoard(ABCMessage message);

    void sendMessage(ABCMessageContent content);

    void addLocalMessage(ABCEventMessage message);

    void getMicroTalkTeacherPriceDetail();

    void getHireTeacherSetting();
}
