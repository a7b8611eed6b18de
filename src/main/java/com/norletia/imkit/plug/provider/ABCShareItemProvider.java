package com.norletia.imkit.plug.provider;

import android.widget.ImageView;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.ImageLoaderUtil;
import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.message.ABCShareItemMessage;

/**
 * 分享的课程/班级卡片：封面、标题、简介，同聊天记录里的 ItemHistoryShareView
 */
@ABCProvider(messageContent = ABCShareItemMessage.class)
public class ABCShareItemProvider extends ABCBubbleProvider<ABCShareItemMessage> {

    @Override
    protected int layout(boolean isSender) {
        return isSender ? R.layout.msg_item_share_send : R.layout.msg_item_share_recive;
    }

    @Override
    protected void bindContent(ABCShareItemMessage content, FENLELIOMessage msg) {
        ImageLoaderUtil.loadImage((ImageView) mContainer.findViewById(R.id.imageView), content.imgUrl, R.drawable.class_default);
        ((TextView) mContainer.findViewById(R.id.tv_title)).setText(content.title);
        ((TextView) mContainer.findViewById(R.id.label_view)).setText(content.content);
    }
}
