/*
 * A LinearLayoutManager whose layout pass logs any IndexOutOfBoundsException and drops it instead
 * of letting it propagate.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.norletia.common.util.util.ALog;

/**
 * 数据与列表不同步时 RecyclerView 会抛 IndexOutOfBoundsException，这里吞掉以免崩溃。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The failed layout pass is abandoned, and the exception is only logged under this
            // class's tag.
            ALog.eTag("WrapContentLinearLayoutManager", e);
        }
    }
}
