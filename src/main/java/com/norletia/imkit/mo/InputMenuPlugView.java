/*
 * Base for entries in the chat input menu: it keeps the context, conversation and user given at
 * construction, exposes an icon resource and title for display, and on click hands itself to an
 * optional listener. Subclasses override the getters and onClick to use their own fields and
 * listeners.
 */
package com.norletia.imkit.mo;

import android.content.Context;
import android.view.View;

import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.mo.ABCUserInfo;

public class InputMenuPlugView {
    public interface onClickListener {
        void onClick(InputMenuPlugView plugView);
    }

    public onClickListener onClickListener;
    public int img;
    public int id;
    public String title;
    /**
     * Free integer set and read through setTag and getTag; nothing in this class interprets it.
     */
    public int tag;
    public Context mContext;
    public ABCConversation conversation;
    public ABCUserInfo userInfo;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setOnClickListener(onClickListener listener) {
        this.onClickListener = listener;
    }

    public InputMenuPlugView(Context context, ABCConversation conversation, ABCUserInfo userInfo) {

        this.mContext = context;
        this.conversation = conversation;
        this.userInfo = userInfo;
    }

    public int getImageRes() {

        return img;
    }


    public String getContent() {
        return title;
    }

    public void onClick(View view) {
        // Without a listener the click does nothing.
        if (onClickListener != null) {
            onClickListener.onClick(this);
        }
    }

    public ABCConversation getConversation() {
        return conversation;
    }

    public ABCUserInfo getUserInfo() {
        return userInfo;
    }

    protected Context getContext() {
        return mContext;
    }
}
