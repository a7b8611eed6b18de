/*
 * Base for centered tip rows. newView inflates the tip layout and keeps its text view, and
 * bindView puts the subclass's tip() text into it, so newView must run first.
 */
package com.norletia.imkit.plug.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.imkit.messages.ABCMessageListStyle;
import com.norletia.imkit.model.FENLELIOMessage;

/**
 * 居中的一行提示（撤回、事件），没有头像
 */
abstract class ABCTipProvider<C extends ABCMessageContent> extends IMessageProvider<C> {
    private TextView mTipTv;

    protected abstract CharSequence tip(C content, FENLELIOMessage msg);

    @Override
    public View newView(ViewGroup parent, boolean isSender) {
        // Both sides use the same layout; isSender is ignored.
        View v = LayoutInflater.from(context).inflate(R.layout.abc_item_tip, parent, false);
        mTipTv = v.findViewById(R.id.abc_tv_msgitem_tip);
        return v;
    }

    @Override
    public void applyStyle(ABCMessageListStyle style) {
    }

    @Override
    public void bindView(int position, C content, FENLELIOMessage msg) {
        mTipTv.setText(tip(content, msg));
    }
}
