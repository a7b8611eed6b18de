/*
 * Base for bubble rows that have an avatar, a name and a status. newView inflates the subclass
 * layout and keeps its child views in fields. applyStyle and bindView then work on those kept
 * views, so newView must come first for each view. bindView fills the shared parts, wires the
 * click handlers and hands the content to bindContent.
 */
package com.norletia.imkit.plug.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.imkit.messages.ABCMessageListStyle;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.model.MessageStatus;

/**
 * 带头像、昵称、发送状态的气泡：布局里的 abc_fl_msgitem_container 是内容区
 */
abstract class ABCBubbleProvider<C extends ABCMessageContent> extends IMessageProvider<C> {
    /**
     * Set by newView; applyStyle and bindView read it to choose sender or receiver behavior.
     */
    protected boolean mIsSender;
    protected View mContainer;
    private CircleImageView mAvatarIv;
    private TextView mDisplayNameTv;
    private ProgressBar mSendingPb;
    private ImageButton mResendIb;

    protected abstract int layout(boolean isSender);

    protected abstract void bindContent(C content, FENLELIOMessage msg);

    @Override
    public View newView(ViewGroup parent, boolean isSender) {
        mIsSender = isSender;
        View v = LayoutInflater.from(context).inflate(layout(isSender), parent, false);
        mContainer = v.findViewById(R.id.abc_fl_msgitem_container);
        mAvatarIv = v.findViewById(R.id.abc_iv_msgitem_avatar);
        mDisplayNameTv = v.findViewById(R.id.abc_tv_msgitem_sender_display_name);
        mSendingPb = v.findViewById(R.id.abc_pb_msgitem_sending);
        mResendIb = v.findViewById(R.id.abc_ib_msgitem_resend);
        return v;
    }

    @Override
    public void applyStyle(ABCMessageListStyle style) {
        // Only the value 1 shows the name; any other value hides it.
        int show = mIsSender ? style.getShowSenderDisplayName() : style.getShowReceiverDisplayName();
        mDisplayNameTv.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = mAvatarIv.getLayoutParams();
        params.width = style.getAvatarWidth();
        params.height = style.getAvatarHeight();
        mAvatarIv.setLayoutParams(params);
    }

    @Override
    public CircleImageView getAvatarView() {
        return mAvatarIv;
    }

    @Override
    public void bindView(int position, C content, final FENLELIOMessage msg) {
        ABCUserInfo user = msg.getFromUser();
        if (userDataLoader != null) {
            // The loader is asked with the uid from fromUser when present, or else the message's
            // sender id, and it may replace the user, even with null.
            user = userDataLoader.getUserInfoData(user != null ? user.getUid() : msg.getMessage().getSender(), user);
        }
        // A hidden name view is left untouched, and so is the name when no user is found.
        if (mDisplayNameTv.getVisibility() == View.VISIBLE && user != null) {
            mDisplayNameTv.setText(user.getDisplayName());
        }
        MessageStatus status = msg.getMessageStatus();
        // Receiver rows never show these views; a sending row shows the spinner and a failed row
        // shows the resend button.
        mSendingPb.setVisibility(mIsSender && status == MessageStatus.SEND_GOING ? View.VISIBLE : View.GONE);
        mResendIb.setVisibility(mIsSender && status == MessageStatus.SEND_FAILED ? View.VISIBLE : View.GONE);
        // The listeners are set again on every bind so they capture this bind's message; the
        // listener fields are checked at click time.
        mResendIb.setOnClickListener(v -> {
            if (msgStatusViewClickListener != null) msgStatusViewClickListener.onStatusViewClick(msg);
        });
        mContainer.setOnClickListener(v -> {
            if (msgListener != null) msgListener.onMessageClick(msg);
        });
        mContainer.setOnLongClickListener(v -> {
            if (msgListener != null) msgListener.onMessageLongClick(msg);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        // Runs last, after the shared views are filled.
        bindContent(content, msg);
    }
}
