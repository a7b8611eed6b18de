// Stand-in for Umeng Share (com.umeng.socialize, not served): share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE, YNOTE
}
