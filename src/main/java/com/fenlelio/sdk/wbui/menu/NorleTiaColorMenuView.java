/*
 * Color picker popup. The constructor inflates five color buttons into the inherited pop window,
 * marks black as selected and makes this object the click handler of each button. A click moves
 * the selected state from the previous button to the clicked one. It then reports a fixed index to
 * the listener: black 0, red 1, blue 2, green 3, yellow 4.
 */
package com.fenlelio.sdk.wbui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.norletia.livemeeting.sdk.wbui.R;

public class NorleTiaColorMenuView extends ABCBaseMenuItemView implements View.OnClickListener {

    private View mContentView;
    private OnColorSelectListener mOnColorSelectListener;
    /**
     * Button currently shown as selected. It starts as black and is never null after the
     * constructor, which onClick relies on when it deselects.
     */
    private View lastView;

    public void setOnPenColorListener(OnColorSelectListener listener) {
        this.mOnColorSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicking the button that is already selected skips the deselect, keeps it selected and
        // still reports its index again.
        if (lastView != v) {
            lastView.setSelected(false);
        }
        v.setSelected(true);
        v.requestLayout();
        lastView = v;
        // The selection moves even when no listener is set; only the callback is skipped.
        if (mOnColorSelectListener == null) return;
        int i = v.getId();
        if (i == R.id.rb_black) {
            mOnColorSelectListener.onColorPicked(0);
        } else if (i == R.id.rb_red) {
            mOnColorSelectListener.onColorPicked(1);
        } else if (i == R.id.rb_blue) {
            mOnColorSelectListener.onColorPicked(2);
        } else if (i == R.id.rb_green) {
            mOnColorSelectListener.onColorPicked(3);
        } else if (i == R.id.rb_yellow) {
            mOnColorSelectListener.onColorPicked(4);
        }
    }

    public interface OnColorSelectListener {
        void onColorPicked(int position);
    }

    public NorleTiaColorMenuView(Context context, View parent, int w, int h) {
        super(context, parent);
        this.mContext = context;
        this.parentView = parent;
        mContentView = LayoutInflater.from(context).inflate(R.layout.abc_wb_pen_color_view, null);
        mWhiteBoardPopWindow = new ABCWhiteBoardPopWindow(mContext, w, h);
        mWhiteBoardPopWindow.setContentView(mContentView);

        lastView = mContentView.findViewById(R.id.rb_black);
        lastView.setSelected(true);
        lastView.setOnClickListener(this);
        mContentView.findViewById(R.id.rb_blue).setOnClickListener(this);
        mContentView.findViewById(R.id.rb_green).setOnClickListener(this);
        mContentView.findViewById(R.id.rb_red).setOnClickListener(this);
        mContentView.findViewById(R.id.rb_yellow).setOnClickListener(this);
    }
}
