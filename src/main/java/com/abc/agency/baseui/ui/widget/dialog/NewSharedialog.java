/*
 * A ShareDialog built with the Theme_Light_Dialog style that reports clicks through the two-method
 * OnShareClick interface.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.content.Context;

import com.abc.agency.baseui.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 微课列表的分享弹窗。
 */
public class NewSharedialog extends ShareDialog {

    public interface OnShareClick {
        void onClick(SHARE_MEDIA share_media);

        void onShareChat();
    }

    public NewSharedialog(Context context) {
        super(context, R.style.Theme_Light_Dialog);
    }

    public void setOnShareClickListener(OnShareClick listener) {
        // Adapts OnShareClick to the parent listener: platform taps go to onClick, and the in-app
        // chat entry goes to onShareChat.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onShareItemClick(SHARE_MEDIA media) {
                listener.onClick(media);
            }

            @Override
            public void onShareImChat() {
                listener.onShareChat();
            }
        });
    }
}
