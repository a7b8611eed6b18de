/*
 * A ShareDialog with the buy_course_share_hint title and the chat entry hidden, which exposes only
 * platform clicks.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.content.Context;

import com.abc.agency.baseui.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 预约成功弹窗：邀请分享课程给好友（不含站内聊天）。
 */
public class ReservationDialog extends ShareDialog {

    public interface OnItemClickListener {
        void onShareItemClick(SHARE_MEDIA media);
    }

    public ReservationDialog(Context context, int themeResId) {
        super(context, themeResId);
        mShareView.setTitle(context.getString(R.string.buy_course_share_hint));
        hideChat();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Wraps the narrower listener in the parent's interface; the in-app chat callback is left
        // empty because that entry is hidden.
        super.setOnItemClickListener(new ShareDialog.OnItemClickListener() {
            @Override
            public void onShareItemClick(SHARE_MEDIA media) {
                listener.onShareItemClick(media);
            }

            @Override
            public void onShareImChat() {
            }
        });
    }
}
