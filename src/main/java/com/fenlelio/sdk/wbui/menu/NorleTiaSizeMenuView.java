/*
 * Pen width popup built like the color menu: three size buttons in the inherited pop window, with
 * small selected at the start. Each click moves the selection to the clicked button and, if a
 * listener is set, reports small 0, middle 1 or big 2.
 */
package com.fenlelio.sdk.wbui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.norletia.livemeeting.sdk.wbui.R;

public class NorleTiaSizeMenuView extends ABCBaseMenuItemView implements View.OnClickListener {

    private View mContentView;
    private OnWidthSelectListener monWidthSelectListener;

    public void setOnPenSelectListener(OnWidthSelectListener listener) {
        this.monWidthSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A repeated click on the current size keeps it selected and calls the listener again with
        // the same index.
        if (lastView != v) {
            lastView.setSelected(false);
        }
        v.setSelected(true);
        v.requestLayout();
        lastView = v;
        if (monWidthSelectListener == null) return;
        int i = v.getId();
        if (i == R.id.iv_size_small) {
            monWidthSelectListener.onWidthClicked(0);
        } else if (i == R.id.iv_size_middle) {
            monWidthSelectListener.onWidthClicked(1);
        } else if (i == R.id.iv_size_big) {
            monWidthSelectListener.onWidthClicked(2);
        }
    }

    public interface OnWidthSelectListener {
        void onWidthClicked(int position);
    }

    /**
     * Set to the small button in the constructor, so it is non-null before any click can reach
     * onClick.
     */
    private View lastView;

    public NorleTiaSizeMenuView(Context context, View parent, int w, int h) {
        super(context, parent);
        this.mContext = context;
        this.parentView = parent;
        mContentView = LayoutInflater.from(context).inflate(R.layout.abc_wb_pen_size_view, null);
        mWhiteBoardPopWindow = new ABCWhiteBoardPopWindow(mContext, w, h);
        mWhiteBoardPopWindow.setContentView(mContentView);


        lastView = mContentView.findViewById(R.id.iv_size_small);
        lastView.setOnClickListener(this);
        mContentView.findViewById(R.id.iv_size_middle).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_size_big).setOnClickListener(this);
        lastView.setSelected(true);
    }


}
