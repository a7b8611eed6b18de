package com.norletia.im.mo;

public interface ABCIUser {

    /**
     * @return 返回用户的 ID。
     */
    String getUid();

    /**
     * Setters let callers fill a user after construction; no value is checked here.
     */
    void setUid(String uid);

    /**
     * @return 返回用户的名字
     */
    String getDisplayName();

    void setDisplayName(String displayName);

    /**
     * @return 返回用户的头像地址。
     */
    String getAvatarUrl();

    void setAvatarUrl(String uri);

    void setExtra(String extra);

    /**
     * @return 扩展
     */
    String getExtra();

}
