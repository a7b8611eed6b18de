/*
 * Contract between the chat screen and its member helper: state it exposes, the @ mention ids and
 * the profile cache, and the two listeners the message list uses for profile lookup and avatar
 * events.
 */
package com.norletia.imkit.helper;

import com.abc.agency.baseapi.resp.im.GroupInfoResp;
import com.norletia.im.core.message.system.ABCMessage;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.imkit.commons.ABCUserDataLoader;
import com.norletia.imkit.listener.OnUserListener;
import com.norletia.imkit.model.FENLELIOMessage;

import java.util.List;
import java.util.Map;

/**
 * 聊天中的成员资料：发送者缓存、群里的角色、头像点击与 @ 的成员
 */
public interface IChatUserHelper {
    /**
     * 本条消息要 @ 的成员 id
     */
    List<Long> getGroupMemberIds();

    /**
     * uid 到发送者资料的缓存
     */
    Map<String, ABCUserInfo> getUserData();

    /**
     * 缓存消息带的发送者资料；新增或有变化时返回 true
     */
    boolean saveUserCache(ABCMessage message);

    /**
     * Group data from which each uid's role, teacher or assistant, is decided.
     */
    void setGroupInfo(GroupInfoResp.DataBean groupInfo);

    /**
     * Returns the lookup message views use for a sender's profile and role.
     */
    ABCUserDataLoader getOnUserDataLoadListener();

    /**
     * Returns the listener for avatar taps and long presses.
     */
    OnUserListener<FENLELIOMessage> getOnUserEventListener();
}
