/*
 * Base class for renderers of one message content type. The list adapter fills the public fields
 * (context, image and user loaders, listeners). The subclass makes the item view in newView and
 * styles it in applyStyle. The final bindView(position, data) then resolves the sender's info,
 * loads or resets the avatar, and passes the typed content to the subclass's bindView. The content
 * cast is unchecked, so a provider must only receive messages whose content matches CONTENT.
 */
package com.norletia.imkit.plug.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.CircleImageView;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.mo.ABCUserInfo;
import com.norletia.imkit.commons.ABCImageLoader;
import com.norletia.imkit.commons.ABCUserDataLoader;
import com.norletia.imkit.listener.OnMsgListener;
import com.norletia.imkit.listener.OnUserListener;
import com.norletia.imkit.messages.ABCMessageListStyle;
import com.norletia.imkit.messages.ABCMsgListAdapter;
import com.norletia.imkit.model.FENLELIOMessage;

public abstract class IMessageProvider<CONTENT extends ABCMessageContent> {

    public Context context;
    public int position;
    public float density;
    public boolean isSelected;
    public ABCImageLoader imageLoader;  // 图片加载器
    public ABCUserDataLoader userDataLoader; // 用户数据加载器
    public MediaPlayer mediaPlayer;
    /**
     * Receives taps on message bodies; subclasses call it directly.
     */
    public OnMsgListener<FENLELIOMessage> msgListener; // 消息监听
    public OnUserListener<FENLELIOMessage> avatarClickListener;
    /**
     * Receives taps on status controls such as a resend button.
     */
    public ABCMsgListAdapter.OnMsgStatusViewClickListener<FENLELIOMessage> msgStatusViewClickListener;
    public boolean scroll;

    public Context getContext() {
        return context;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public ABCImageLoader getImageLoader() {
        return this.imageLoader;
    }

    /**
     * The default null means no avatar, so bindView skips all avatar work; providers with an
     * avatar override this.
     */
    public CircleImageView getAvatarView() {
        return null;
    }

    /**
     * 创建消息条目的 View
     */
    public abstract View newView(ViewGroup parent, boolean isSender);

    /**
     * 应用消息列表样式
     */
    public abstract void applyStyle(ABCMessageListStyle style);

    /**
     * Being final, this keeps avatar handling running before every subclass bind.
     */
    public final void bindView(final int position, final FENLELIOMessage data) {
        ABCUserInfo userInfo = data.getFromUser();
        if (userDataLoader != null) {
            // The uid comes from the message's user if present, else from the raw message's sender
            // id.
            userInfo = this.userDataLoader.getUserInfoData(userInfo != null ? userInfo.getUid() : data.getMessage().getSender(), userInfo);
        }

        // An avatar URL counts only when it is non-null and non-empty.
        boolean hasAvatarUrl = userInfo != null
                && userInfo.getAvatarUrl() != null
                && !userInfo.getAvatarUrl().isEmpty();

        // With a URL and a loader, the avatar is loaded and its clicks are forwarded. Otherwise
        // the default image is set and the listeners cleared, so handlers from an earlier bind do
        // not stay on the view.
        if (hasAvatarUrl && imageLoader != null && getAvatarView() != null) {
            imageLoader.loadAvatarImage(getAvatarView(), userInfo);
            getAvatarView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (avatarClickListener != null) {
                        avatarClickListener.onAvatarClick(data);
                    }

                }
            });
            getAvatarView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (avatarClickListener != null) {
                        // The listener's result decides whether the long press is consumed; with
                        // no listener it is not.
                        return avatarClickListener.onAvatarLongClick(data);
                    }
                    return false;
                }
            });
        } else if (getAvatarView() != null) {
            getAvatarView().setImageResource(R.drawable.ic_student_default_avatar);
            getAvatarView().setOnClickListener(null);
            getAvatarView().setOnLongClickListener(null);
        }

         // Because of erasure, a content of the wrong type throws ClassCastException as the
         // subclass's typed bindView is entered.
         bindView(position, (CONTENT) data.getMessage().getMessageContent(), data);
    }

    public abstract void bindView(int position, CONTENT messageContent, FENLELIOMessage dataFENLELIOMessage);
}
