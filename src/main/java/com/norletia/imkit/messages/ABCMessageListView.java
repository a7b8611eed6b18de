/*
 * RecyclerView for chat messages that builds its own reversed vertical layout and one style
 * object, hands both to ABCMsgListAdapter and only then attaches the adapter. The name-display
 * setters write into that style.
 */
package com.norletia.imkit.messages;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.norletia.imkit.model.FENLELIOMessage;

/**
 * 聊天消息列表：倒序排列，位置 0 是最新的一条，显示在最底下
 */
public class ABCMessageListView extends RecyclerView {

    /**
     * One style per view, created from the view's context in the constructor.
     */
    private final ABCMessageListStyle mStyle;

    public ABCMessageListView(Context context) {
        this(context, null);
    }

    public ABCMessageListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ABCMessageListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStyle = new ABCMessageListStyle(context);
    }

    /**
     * 适配器拿到列表的布局管理器和样式后才能滚动和建行
     */
    public <MESSAGE extends FENLELIOMessage> void setAdapter(ABCMsgListAdapter<MESSAGE> adapter) {
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // 发送进度频繁刷新，不做闪烁的变更动画
        animator.setSupportsChangeAnimations(false);
        setItemAnimator(animator);
        // The third argument reverses the layout; together with newest-first data this puts
        // position 0 at the bottom.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        // The adapter gets the same manager instance the view lays out with, so its scrolling acts
        // on the visible list.
        adapter.setLayoutManager(layoutManager);
        adapter.setStyle(getContext(), mStyle);
        // Attached last, after the adapter already holds its layout manager and style.
        super.setAdapter(adapter);
    }

    /**
     * @param show 1 显示对方的昵称，0 不显示
     */
    public void setShowReceiverDisplayName(int show) {
        mStyle.setShowReceiverDisplayName(show);
    }

    public void setShowSenderDisplayName(int show) {
        mStyle.setShowSenderDisplayName(show);
    }
}
