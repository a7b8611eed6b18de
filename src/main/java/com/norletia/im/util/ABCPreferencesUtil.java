/*
 * Lazily created singleton over one private SharedPreferences file named abc_im, holding the login
 * token and uid, device id, Xiaomi and Huawei push tokens and credentials, and per-user, per-group
 * sync positions. String getters return an empty string, never null, when a key was never written.
 * Every write goes through apply, so it reaches memory at once and disk in the background.
 */
package com.norletia.im.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.norletia.im.core.im.ABCIMClient;

/**
 * IM 的本地设置：账号、设备、推送 token、同步键
 */
public class ABCPreferencesUtil {
    private static final String ABC_TOKEN = "abc_token";
    private static final String ABC_UID = "abc_uid";
    private static final String DEVICE_ID = "device_id";
    private static final String XM_TOKEN = "xm_token";
    private static final String HW_TOKEN = "hw_token";
    /**
     * Prefix for sync positions; the full key is sync_key_<uid>_<groupId>, e.g. uid 7 and group 12
     * give sync_key_7_12.
     */
    private static final String SYNC_KEY = "sync_key_";

    private static ABCPreferencesUtil instance;
    private final SharedPreferences sp;

    private ABCPreferencesUtil(Context context) {
        sp = context.getSharedPreferences("abc_im", Context.MODE_PRIVATE);
    }

    /**
     * ABCIMClient.init 之后才能用
     */
    public static synchronized ABCPreferencesUtil getInstance() {
        if (instance == null) {
            // The application context is stored rather than the client's context, so the singleton
            // keeps no Activity alive.
            instance = new ABCPreferencesUtil(ABCIMClient.getInstance().getContext().getApplicationContext());
        }
        return instance;
    }

    private String get(String key) {
        // An empty string, not null, comes back for a missing key, so callers test emptiness
        // rather than null.
        return sp.getString(key, "");
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getABCToken() { return get(ABC_TOKEN); }

    public void setABCToken(String token) { put(ABC_TOKEN, token); }

    public String getABCUid() { return get(ABC_UID); }

    public void setABCUid(String uid) { put(ABC_UID, uid); }

    public String getDeviceId() { return get(DEVICE_ID); }

    public void setDeviceId(String deviceId) { put(DEVICE_ID, deviceId); }

    public String getXiaomiToken() { return get(XM_TOKEN); }

    public void setXiaomiToken(String token) { put(XM_TOKEN, token); }

    public String getHuweiToken() { return get(HW_TOKEN); }

    public void setHuWeiToken(String token) { put(HW_TOKEN, token); }

    public void setMiPush(String key, String secret) {
        // Key and secret go into one edit, so both are written together.
        sp.edit().putString("mi_key", key).putString("mi_secret", secret).apply();
    }

    /**
     * {key, secret}
     */
    public String[] getMiPush() {
        // Index 0 is the key and index 1 the secret; each is an empty string if never set.
        return new String[]{get("mi_key"), get("mi_secret")};
    }

    public void setHWPush(String appId, String secret) {
        sp.edit().putString("hw_id", appId).putString("hw_secret", secret).apply();
    }

    public String[] getHWPush() {
        return new String[]{get("hw_id"), get("hw_secret")};
    }

    /**
     * 已同步到的消息位置，按用户和群分开存
     */
    public long getSyncKey(String uid, String groupId) {
        // 0 is returned when no position is stored, the same as after clearSyncKeys removes it.
        return sp.getLong(SYNC_KEY + uid + "_" + groupId, 0);
    }

    public void setSyncKey(String uid, String groupId, long key) {
        sp.edit().putLong(SYNC_KEY + uid + "_" + groupId, key).apply();
    }

    /**
     * 本地消息库新建时：这个用户的同步位置（含各群）都作废，从头同步
     */
    public void clearSyncKeys(String uid) {
        SharedPreferences.Editor editor = sp.edit();
        // Matching the prefix plus uid and a trailing underscore keeps one user's clear from
        // hitting another: for uid 1 the prefix is sync_key_1_, which sync_key_12_5 does not start
        // with.
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(SYNC_KEY + uid + "_")) editor.remove(key);
        }
        // All removals are collected in one editor and applied once.
        editor.apply();
    }

    /**
     * 退出登录：清掉账号 token，保留设备和推送设置
     */
    public void loginOut() {
        sp.edit().remove(ABC_TOKEN).remove(ABC_UID).apply();
    }
}
