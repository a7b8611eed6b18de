/*
 * Callback through which message views resolve a sender's profile and group role from a uid.
 */
package com.norletia.imkit.commons;

import com.norletia.im.mo.ABCUserInfo;

/**
 * 消息发送者的资料：优先用缓存的，没有时用消息自带的
 */
public interface ABCUserDataLoader {
    ABCUserInfo getUserInfoData(String uid, ABCUserInfo userInfo);

    /**
     * 1 老师，2 助教，其他为普通成员
     */
    int getUserRoleType(String uid);
}
