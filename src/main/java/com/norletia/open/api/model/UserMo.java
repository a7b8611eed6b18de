package com.norletia.open.api.model;

/**
 * 直播 SDK 本地缓存的登录用户(以 json 存在 PrefUtils)
 */
public class UserMo extends BaseMo {
}
