/*
 * Rounded label with white text on a translucent dark background, showing the current page over
 * the total; padding and corner radius scale with screen density.
 */
package com.abc.live.pdf.scroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 浮在文档右下角的页码提示 "当前页/总页数"
 */
public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // At density 2 the padding is 16 px at the sides and 8 px at top and bottom, and the
        // radius 16 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(pad);
        setBackground(bg);
    }

    /**
     * Expects a 1-based page, e.g. 3 and 10 show 3/10.
     */
    public void setPageNum(int page, int pageCount) {
        setText(page + "/" + pageCount);
    }
}
