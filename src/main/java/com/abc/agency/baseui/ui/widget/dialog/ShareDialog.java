/*
 * A dialog at the bottom of the window whose content is a ShareView. The view reports taps to this
 * dialog through ShareListener, and the dialog closes itself before passing the choice on to its
 * OnItemClickListener. Subclasses reach the view through mShareView to change its title or hide
 * entries.
 */
package com.abc.agency.baseui.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.share.ShareListener;
import com.abc.agency.baseui.ui.widget.share.ShareView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 底部分享弹窗：站内聊天及 QQ、微信、朋友圈、QQ 空间；点选后关闭。
 */
public class ShareDialog extends Dialog implements ShareListener {
    protected final ShareView mShareView;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onShareItemClick(SHARE_MEDIA media);

        void onShareImChat();
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        mShareView = new ShareView(context);
        // Registers this dialog to receive the view's taps through the three overrides below.
        mShareView.setShareListener(this);
        setContentView(mShareView);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 不提供分享到站内聊天。
     */
    public void hideChat() {
        mShareView.findViewById(R.id.tv_share_chat).setVisibility(View.GONE);
    }

    /**
     * 不提供分享到群聊（站内聊天）。
     */
    public void hideShareGroup() {
        hideChat();
    }

    @Override
    public void onShareClick(SHARE_MEDIA platform) {
        // Dismisses before forwarding, so the callback runs with the dialog already closing; with
        // a null listener, the tap only closes the dialog.
        dismiss();
        if (mListener != null) {
            mListener.onShareItemClick(platform);
        }
    }

    @Override
    public void onShareGroupChatClick() {
        dismiss();
        if (mListener != null) {
            mListener.onShareImChat();
        }
    }

    @Override
    public void onCloseClick(View view) {
        dismiss();
    }
}
