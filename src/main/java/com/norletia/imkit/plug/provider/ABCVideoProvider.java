/*
 * Video bubble: bindContent shows the play mark and loads a cover into the image layout it shares
 * with image rows.
 */
package com.norletia.imkit.plug.provider;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.abc.agency.baseui.R;
import com.norletia.im.core.message.plug.ABCVideoMessage;
import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.model.FENLELIOMessage;

/**
 * 视频消息：显示封面和播放标志；点击交给消息点击监听（打开播放）
 */
@ABCProvider(messageContent = ABCVideoMessage.class)
public class ABCVideoProvider extends ABCBubbleProvider<ABCVideoMessage> {

    @Override
    protected int layout(boolean isSender) {
        return isSender ? R.layout.abc_item_send_image : R.layout.abc_item_receive_image;
    }

    @Override
    protected void bindContent(ABCVideoMessage content, FENLELIOMessage msg) {
        // Set on every bind because image rows hide this same view.
        mContainer.findViewById(R.id.abc_iv_msgitem_play).setVisibility(View.VISIBLE);
        // An empty or null thumbnail url falls back to the local thumbnail path.
        String cover = TextUtils.isEmpty(content.getThumbUrl()) ? content.getThumbPath() : content.getThumbUrl();
        if (imageLoader != null) {
            // A height of zero gives a ratio of 1 rather than a division by zero.
            float ratio = content.height == 0 ? 1f : content.width / content.height;
            imageLoader.loadImage((ImageView) mContainer.findViewById(R.id.abc_iv_msgitem_photo), cover, ratio);
        }
    }
}
