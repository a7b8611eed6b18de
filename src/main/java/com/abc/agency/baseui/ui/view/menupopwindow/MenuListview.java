/*
 * A ListView whose measured width is forced to its widest adapter row plus its left and right
 * padding, so a wrap-content popup is exactly as wide as its longest entry; height measuring is
 * left to ListView.
 */
package com.abc.agency.baseui.ui.view.menupopwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MenuListview extends ListView {
    public MenuListview(Context context) {
        super(context);
    }

    public MenuListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY overrides whatever width the parent offered; for example, a widest row of 120px
        // with 8px padding on each side gives 136px.
        int widthSpec = MeasureSpec.makeMeasureSpec(meathureWidthByChilds() + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightMeasureSpec);
    }

    public int meathureWidthByChilds() {
        int maxWidth = 0;
        View view = null;
        // An adapter must be set before the first measure pass; the previous row is passed back as
        // the convertView, and an empty adapter yields a width of 0.
        for (int i = 0; i < getAdapter().getCount(); i++) {
            view = getAdapter().getView(i, view, this);
            view.measure(0, 0);
            if (view.getMeasuredWidth() > maxWidth) {
                maxWidth = view.getMeasuredWidth();
            }
        }
        return maxWidth;
    }

}
