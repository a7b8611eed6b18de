/*
 * An input menu entry whose click is passed, with the clicked View, to an optional image-menu
 * listener rather than to the base class listener.
 */
package com.norletia.imkit.mo;

import android.content.Context;
import android.view.View;

import com.norletia.im.core.message.conversation.ABCConversation;
import com.norletia.im.mo.ABCUserInfo;

public class ImageInputMenuPlugMo extends InputMenuPlugView {


    private OnImgMenuClickListener listener;
    /**
     * These fields hide the base class fields of the same names, so the image and title shown come
     * from these and not from the base class.
     */
    public int img;
    public int id;
    public String title;

    public ImageInputMenuPlugMo(Context context, ABCConversation conversation, ABCUserInfo userInfo) {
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
        if (listener != null) {
            listener.onImgMenuClick(view);
        }
    }

    public void setOnImgMenuClickListener(OnImgMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnImgMenuClickListener {
        void onImgMenuClick(View view);
    }
}
