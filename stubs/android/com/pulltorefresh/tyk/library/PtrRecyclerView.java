// Stand-in for the pull-to-refresh library com.pulltorefresh.tyk (not served): refresh frame (ultra-ptr) around a RecyclerView.
package com.pulltorefresh.tyk.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PtrRecyclerView extends PtrFrameLayout {
    final RecyclerView recyclerView;
    final FrameLayout emptyView;

    public PtrRecyclerView(Context context) {
        super(context);
        FrameLayout content = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        emptyView = new FrameLayout(context);
        content.addView(recyclerView, new FrameLayout.LayoutParams(-1, -1));
        content.addView(emptyView, new FrameLayout.LayoutParams(-1, -1));
        addView(content, new ViewGroup.MarginLayoutParams(-1, -1));
        onFinishInflate(); // 代码创建时由此取得内容视图
    }
}
