/*
 * Builds a list header holding a 24dp loading spinner, centred, with 10dp padding above and below;
 * at density 3 that is a 72px spinner with 30px padding.
 */
package com.norletia.imkit.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 聊天列表下拉加载更早消息时露出的头部：一个小的加载圈
 */
public class ChatLoadMoreHead extends FrameLayout {

    public ChatLoadMoreHead(Context context) {
        super(context);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context), new LayoutParams(size, size, Gravity.CENTER));
    }
}
