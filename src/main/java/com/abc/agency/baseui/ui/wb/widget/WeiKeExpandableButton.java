/*
 * A horizontal row: a parent button shows the chosen option, next to a hidden row of child buttons
 * built from a WeikeButtonData list. Tapping the parent toggles the children. Tapping a child
 * copies its text and color onto the parent, reports it to the listener and collapses. Expand and
 * collapse are reported too, so a container can keep only one row open.
 */
package com.abc.agency.baseui.ui.wb.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 可展开的按钮：点父按钮展开或收起子按钮，点子按钮后选中它并收起
 */
public class WeiKeExpandableButton extends LinearLayout {

    private final TextView parent;
    private final LinearLayout children;
    private List<WeikeButtonData> buttonDatas;
    private WeiKeButtonEventListener listener;
    /**
     * collapse checks this flag so onCollapse fires only when the row actually closes; expand has
     * no such check.
     */
    private boolean expanded;

    public WeiKeExpandableButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        parent = newButton(context);
        children = new LinearLayout(context);
        children.setVisibility(GONE);
        addView(parent);
        addView(children);
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the parent click before the toggle happens.
                if (listener != null) listener.onParentClicked(WeiKeExpandableButton.this);
                if (expanded) collapse();
                else expand();
            }
        });
    }

    private TextView newButton(Context context) {
        TextView tv = new TextView(context);
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        tv.setTextSize(16);
        return tv;
    }

    public void setButtonEventListener(WeiKeButtonEventListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any earlier children. selected must be a valid index into datas, because select
     * reads that entry straight away.
     */
    public void setButtonDatas(List<WeikeButtonData> datas, int selected) {
        buttonDatas = datas;
        children.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            // Each child's click handler captures its own index.
            final int index = i;
            TextView tv = newButton(getContext());
            tv.setText(datas.get(i).text);
            tv.setTextColor(datas.get(i).color);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) listener.onButtonClicked(buttonDatas.get(index), index);
                    collapse();
                }
            });
            children.addView(tv);
        }
        select(selected);
    }

    private void select(int index) {
        parent.setText(buttonDatas.get(index).text);
        parent.setTextColor(buttonDatas.get(index).color);
    }

    public void expand() {
        expanded = true;
        children.setVisibility(VISIBLE);
        if (listener != null) listener.onExpand(this);
    }

    public void collapse() {
        if (!expanded) return;
        expanded = false;
        children.setVisibility(GONE);
        if (listener != null) listener.onCollapse(this);
    }
}
