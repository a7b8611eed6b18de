/*
 * History row that ignores the message content and always shows a string resource inside brackets.
 */
package com.norletia.imkit.plug.history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.imkit.model.FENLELIOMessage;

public class ItemHistoryUnDefindView extends BaseHistoryView<ABCMessageContent> {
    private TextView mEvent;

    public ItemHistoryUnDefindView(@NonNull Context context) {
        super(context);
    }


    @Override
    public View getContentView() {
        // Unlike the other rows this is not cached; it is called once from the base constructor,
        // which is where mEvent gets set.
        View viewGroup = LayoutInflater.from(getContext()).inflate(R.layout.item_view_undefind_message, this, false);
        mEvent = viewGroup.findViewById(R.id.abc_tv_msgitem_event);
        return viewGroup;
    }

    @Override
    public void bindContentData(ABCMessageContent content, FENLELIOMessage message) {
        // For example, a resource string "Unknown" would display as "[Unknown]".
        mEvent.setText("[" + getContext().getString(R.string.abc_un_define_msg) + "]");
    }
}
