/*
 * Card bubbles for course and share messages reuse the text bubble layout and swap its content
 * area for a history card view. newView calls the base inflate first, then builds the card from
 * card() and moves the card's content view into the container. bindContent hands the message data
 * to that card. Each nested subclass registers one content type and chooses its card.
 */
package com.norletia.imkit.plug.provider;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.abc.agency.baseui.R;
import com.blankj.utilcode.util.SizeUtils;
import com.norletia.im.core.message.content.ABCMessageContent;
import com.norletia.imkit.commons.ABCProvider;
import com.norletia.imkit.model.FENLELIOMessage;
import com.norletia.imkit.plug.history.BaseHistoryView;
import com.norletia.imkit.plug.history.ItemHistoryCloudView;
import com.norletia.imkit.plug.history.ItemHistoryShareView;
import com.norletia.imkit.plug.history.ItemHistoryWeikeView;
import com.norletia.imkit.plug.message.ABCBigWeiKeMessage;
import com.norletia.imkit.plug.message.ABCCourseWareMessage;
import com.norletia.imkit.plug.message.ABCMicroTalkMessage;
import com.norletia.imkit.plug.message.ABCShareItemMessage;
import com.norletia.imkit.plug.message.ABCSmallWeiKeMessage;

/**
 * 课件、小微课、大微课、微讲、分享课程/班级的卡片气泡：气泡里是聊天记录里那一种的内容（图标、标题、节数、标签，文件名和大小，或封面和简介）
 */
public abstract class ABCCardProvider extends ABCBubbleProvider<ABCMessageContent> {
    private BaseHistoryView mCard;

    protected BaseHistoryView card() {
        // Default card, used by SmallWeiKe, BigWeiKe and MicroTalk; CourseWare and Share override
        // it.
        return new ItemHistoryWeikeView(context);
    }

    @Override
    protected int layout(boolean isSender) {
        return isSender ? R.layout.abc_item_send_text : R.layout.abc_item_receive_text;
    }

    @Override
    public View newView(ViewGroup parent, boolean isSender) {
        View v = super.newView(parent, isSender);
        mCard = card();
        // The content view arrives with a parent and must be detached first, because addView
        // throws for a view that already has one.
        View content = mCard.getContentView();
        ((ViewGroup) content.getParent()).removeView(content);
        content.setBackground(null); // 气泡的底色
        ((ViewGroup) mContainer).removeAllViews();
        ((ViewGroup) mContainer).addView(content, new FrameLayout.LayoutParams(SizeUtils.dp2px(220), ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    protected void bindContent(ABCMessageContent content, FENLELIOMessage msg) {
        // mCard is the card made in the latest newView call.
        mCard.bindContentData(content, msg);
    }

    @ABCProvider(messageContent = ABCSmallWeiKeMessage.class)
    public static class SmallWeiKe extends ABCCardProvider {
    }

    @ABCProvider(messageContent = ABCBigWeiKeMessage.class)
    public static class BigWeiKe extends ABCCardProvider {
    }

    @ABCProvider(messageContent = ABCMicroTalkMessage.class)
    public static class MicroTalk extends ABCCardProvider {
    }

    @ABCProvider(messageContent = ABCCourseWareMessage.class)
    public static class CourseWare extends ABCCardProvider {
        @Override
        protected BaseHistoryView card() {
            return new ItemHistoryCloudView(context);
        }
    }

    @ABCProvider(messageContent = ABCShareItemMessage.class)
    public static class Share extends ABCCardProvider {
        @Override
        protected BaseHistoryView card() {
            return new ItemHistoryShareView(context);
        }
    }
}
