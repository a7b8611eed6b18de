/*
 * Holds an in-memory map from uid to user model, filled by bulk puts and single adds and emptied
 * by removals keyed on a model, a uid, a list or an array of uids. Each map call is atomic on its
 * own, but the list and array loops are not, so another thread can see a bulk update half done.
 */
package com.norletia.core.control;

import android.text.TextUtils;

import com.norletia.open.api.model.ABCUserMo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户
 */
public class UserCache {
    private ConcurrentHashMap<String, ABCUserMo> userMos = new ConcurrentHashMap<>();

    /**
     * 用户列表
     */
    public void putAll(List<ABCUserMo> userMos) {
        // Null or empty lists and null or empty-uid entries are skipped, so no null key reaches
        // the map; a repeated uid keeps the last entry.
        if (userMos != null && !userMos.isEmpty()) {
            for (ABCUserMo userMo : userMos) {
                if (userMo != null && !TextUtils.isEmpty(userMo.uid)) {
                    this.userMos.put(userMo.uid, userMo);
                }
            }
        }
    }

    /**
     * 移除用户
     */
    public void remove(ABCUserMo userMo) {
        if (userMo != null && !TextUtils.isEmpty(userMo.uid)) {
            remove(userMo.uid);
        }
    }

    public void remove(String uid) {
        // A null uid makes ConcurrentHashMap throw NullPointerException here and in
        // getUserMoForUid; the list and array overloads filter empty ids first.
        this.userMos.remove(uid);
    }

    /**
     * 获取用户信息
     */
    public ABCUserMo getUserMoForUid(String uid) {
        return this.userMos.get(uid);
    }

    /**
     * 加入一个用户
     */
    public void add(ABCUserMo userMo) {
        // No guard here: a null model or null uid throws NullPointerException.
        userMos.put(userMo.uid, userMo);
    }

    /**
     * 用户离开
     */
    public void removeAllList(List<ABCUserMo> userMos) {
        if (userMos != null && !userMos.isEmpty()) {
            for (ABCUserMo userMo : userMos) {
                if (userMo != null && !TextUtils.isEmpty(userMo.uid)) {
                    this.userMos.remove(userMo.uid);
                }
            }
        }
    }

    public void remove(List<String> userIdList) {
        if (userIdList != null && !userIdList.isEmpty()) {
            for (String iserId : userIdList) {
                if (!TextUtils.isEmpty(iserId)) {
                    this.userMos.remove(iserId);
                }
            }
        }
    }

    public void remove(String[] userIdList) {
        if (userIdList != null && userIdList.length > 0) {
            for (String iserId : userIdList) {
                if (!TextUtils.isEmpty(iserId)) {
                    this.userMos.remove(iserId);
                }
            }
        }
    }

}
