/*
 * Callbacks fired by a share panel for a platform choice, a group-chat share, or closing.
 */
package com.abc.agency.baseui.ui.widget.share;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareListener {

  void onShareClick(SHARE_MEDIA platform);

  void onShareGroupChatClick();

  void onCloseClick(View view);
}
