package com.norletia.im.mo;

/**
 * 身份验证Token
 */
public class ABCAuthenticationToken {
    /**
     * Token
     */
    public String token;

    /**
     * 设备ID
     */
    public String deviceID;

    /**
     * 当前平台ID
     */
    public int platformID;
}
