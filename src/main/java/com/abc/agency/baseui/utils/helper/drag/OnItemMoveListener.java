/*
 * Callback contract for dragging list rows to swap places and swiping rows away, each call given
 * the RecyclerView view holders involved.
 */
package com.abc.agency.baseui.utils.helper.drag;

import android.support.v7.widget.RecyclerView;

/**
 * 列表项拖动换位与滑动删除
 */
public interface OnItemMoveListener {

    // 返回 false 表示不允许换到目标位置
    boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    void onItemDismiss(RecyclerView.ViewHolder viewHolder);
}
