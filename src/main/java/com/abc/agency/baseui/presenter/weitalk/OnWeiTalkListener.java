/*
 * Callbacks through which the hosting page handles sharing an item to a platform or to chat, and
 * opening an item.
 */
package com.abc.agency.baseui.presenter.weitalk;

import com.abc.agency.baseapi.mo.MicroMo;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 微讲条目的分享与点击，由所在页面处理。
 */
public interface OnWeiTalkListener {

    void onShare(SHARE_MEDIA media, MicroMo item);

    void onShareChat(MicroMo item);

    void onItemClickListener(MicroMo item);
}
