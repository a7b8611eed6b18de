/*
 * Hook that the message list calls to load content images and sender avatars into views.
 */
package com.norletia.imkit.commons;

import android.widget.ImageView;

import com.abc.agency.baseui.ui.view.CircleImageView;
import com.norletia.im.mo.ABCIUser;

/**
 * 消息列表加载图片与头像
 */
public interface ABCImageLoader {
    /**
     * @param ratio 图片宽高比
     */
    void loadImage(ImageView imageView, String url, float ratio);

    /**
     * Receives the whole user rather than a URL, leaving the choice of field to the
     * implementation.
     */
    void loadAvatarImage(CircleImageView avatarImageView, ABCIUser user);
}
