/*
 * Carries the Android push key and secret, package name and one device token per push service,
 * with Gson mapping each field to the snake_case JSON key in its SerializedName.
 */
package com.norletia.im.mo;

import com.google.gson.annotations.SerializedName;

/**
 * A Gson instance with default settings omits fields left null from the JSON it writes.
 */
public class ABCPostDeviceToken {
    /**
     * 安卓推送key和密钥
     */
    @SerializedName("android_push_key")
    public String pushKey;
    /**
     * 安卓推送key和密钥
     */
    @SerializedName("android_push_secret")
    public String pushSecret;

    /**
     * 设备token
     */
    @SerializedName("ng_device_token")
    public String deviceToken;

    /**
     * 包名
     */
    @SerializedName("android_pack_name")
    public String packageName;

    /**
     * gcm推送的token
     */
    @SerializedName("gcm_device_token")
    public String gcmDeviceToken;

    /**
     * 信鸽device token
     */
    @SerializedName("xg_device_token")
    public String xgDeviceToken;

    /**
     * 小米的devicetoken
     */
    @SerializedName("xm_device_token")
    public String xmDeviceToken;

    /**
     * 华为的devicetoken
     */
    @SerializedName("hw_device_token")
    public String hwDeviceToken;
}
