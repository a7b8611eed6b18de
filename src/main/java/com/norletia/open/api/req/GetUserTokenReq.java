/*
 * Plain field holder with no logic; every value, including sign, is filled in by the caller.
 */
package com.norletia.open.api.req;

/**
 * 用签名换取用户 token
 */
public class GetUserTokenReq extends BaseReq {
    public String appid;
    public long expireTime;
    public String uid;
    public String nonceStr;
    public String sign;
    public String nickName;
    public String avatarUrl;
    public String type;
}
