/*
 * Lays out one page of the "+" menu as up to two rows of three equal-width cells, each cell an
 * icon over a label that forwards clicks to its item.
 */
package com.norletia.imkit.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletia.imkit.mo.InputMenuPlugView;

import java.util.List;

/**
 * “+”菜单的一页：两行三列，放第 page 页的六个菜单项
 */
public class InputMenuPageView extends LinearLayout {

    private static final int PAGE_SIZE = 6;
    private static final int COLUMNS = 3;

    public InputMenuPageView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(List<InputMenuPlugView> items, int page) {
        removeAllViews();
        // Page 1 with 8 items gives start 6 and end 8: one row with two items; if start is past
        // the list end, no rows are built.
        int start = page * PAGE_SIZE;
        int end = Math.min(items.size(), start + PAGE_SIZE);
        LinearLayout row = null;
        for (int i = start; i < end; i++) {
            // The first pass has i equal to start, so a row always exists before the addView below
            // uses it.
            if ((i - start) % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            row.addView(itemView(items.get(i)), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // 最后一行不满时补空位，保持列宽一致
        while (row != null && row.getChildCount() < COLUMNS) {
            row.addView(new LinearLayout(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // With one row, an empty second row takes the other half of the height, so items stay the
        // same size as on a full page.
        if (getChildCount() == 1) {
            addView(new LinearLayout(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private LinearLayout itemView(final InputMenuPlugView plugView) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(plugView.getImageRes());
        // The icon is a fixed 50 dp square, converted with the screen density.
        item.addView(iv, new LayoutParams((int) (50 * density), (int) (50 * density)));
        TextView tv = new TextView(getContext());
        tv.setText(plugView.getContent());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setGravity(Gravity.CENTER);
        item.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        item.setOnClickListener(plugView::onClick);
        return item;
    }
}
