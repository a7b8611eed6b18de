/*
 * An input menu entry for taking a photo: clicks go, with the clicked View, to an optional
 * take-photo listener, and the base class onClickListener is not called.
 */
package com.norletia.imkit.mo;

import android.content.Context;
import android.view.View;

import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.mo.ABCUserInfo;

public class TakePhotoInputMenuPlugMo extends InputMenuPlugView {
    private OnTakePhotoMenuClickListener listener;
    /**
     * These hide the base class fields of the same names; getImageRes and getContent read these
     * copies.
     */
    public int img;
    public int id;
    public String title;

    public TakePhotoInputMenuPlugMo(Context context, ABCConversation conversation, ABCUserInfo userInfo) {
        super(context, conversation, userInfo);
    }

    @Override
    public int getImageRes() {

        return img;
    }


    @Override
    public String getContent() {
        return title;
    }

    @Override
    public void onClick(View view) {
        // With no listener set the click is ignored.
        if (listener != null) {
            listener.onTakePhotoMenuClick(view);
        }
    }

    public void setOnTakePhotoMenuClickListener(OnTakePhotoMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnTakePhotoMenuClickListener {
        void onTakePhotoMenuClick(View view);
    }
}
