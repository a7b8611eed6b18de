/*
 * Image bubble: bindContent hides the play mark and loads the photo through the image loader.
 */
package com.norletia.imkit.plug.provider;

import android.widget.ImageView;

import com.abc.agency.baseui.R;
import com.norletia.im.core.message.plug.ABCImageMessage;
import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.model.FENLELIOMessage;

/**
 * 图片消息：本地文件优先，否则网络地址；点击交给消息点击监听（打开预览）
 */
@ABCProvider(messageContent = ABCImageMessage.class)
public class ABCImageProvider extends ABCBubbleProvider<ABCImageMessage> {

    @Override
    protected int layout(boolean isSender) {
        return isSender ? R.layout.abc_item_send_image : R.layout.abc_item_receive_image;
    }

    @Override
    protected void bindContent(ABCImageMessage content, FENLELIOMessage msg) {
        // Video rows share this layout and show this mark, so it is hidden on every bind.
        mContainer.findViewById(R.id.abc_iv_msgitem_play).setVisibility(android.view.View.GONE);
        // With no loader set, the photo view is left as it was.
        if (imageLoader != null) {
            imageLoader.loadImage((ImageView) mContainer.findViewById(R.id.abc_iv_msgitem_photo),
                    msg.getMediaFilePath(), msg.getImageScale());
        }
    }
}
