/*
 * Fallback bubble that renders any content as text in the text layout; it is also the base for
 * ABCTextProvider.
 */
package com.norletia.imkit.plug.provider;

import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.im.core.message.plug.ABCTextMessage;
import com.norletia.imkit.model.FENLELIOMessage;

/**
 * 没有专门气泡的消息：文字消息显示文字，其余显示可搜索文字或"暂不支持"
 */
public class ABCUnDefineProvider extends ABCBubbleProvider<ABCMessageContent> {

    @Override
    protected int layout(boolean isSender) {
        return isSender ? R.layout.abc_item_send_text : R.layout.abc_item_receive_text;
    }

    @Override
    protected void bindContent(ABCMessageContent content, FENLELIOMessage msg) {
        TextView tv = mContainer.findViewById(R.id.abc_tv_msgitem_message);
        // Text messages show their text field; other content uses its searchable word when that
        // word is non-empty.
        if (content instanceof ABCTextMessage) {
            tv.setText(((ABCTextMessage) content).text);
        } else if (content != null && content.getSearchableWord() != null && !content.getSearchableWord().isEmpty()) {
            tv.setText(content.getSearchableWord());
        } else {
            tv.setText(R.string.im_unsupported_message);
        }
    }
}
