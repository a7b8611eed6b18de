/*
 * Base for popup menus tied to an anchor view. Subclasses build the pop window and assign
 * mWhiteBoardPopWindow, and the methods here then show, query and dismiss it. Each method does
 * nothing, or returns false, while that field is null.
 */
package com.fenlelio.sdk.wbui.menu;

import android.content.Context;
import android.view.View;

public class ABCBaseMenuItemView {

    protected Context mContext;
    protected View parentView;
    protected ABCWhiteBoardPopWindow mWhiteBoardPopWindow;

    public ABCBaseMenuItemView(Context context, View parent) {
        this.mContext = context;
        this.parentView = parent;
    }

    public boolean isShowing() {
        if (mWhiteBoardPopWindow != null) {
            return mWhiteBoardPopWindow.isShowing();
        } else {
            return false;
        }
    }

    public void show() {
        if (mWhiteBoardPopWindow != null && !mWhiteBoardPopWindow.isShowing()) {
            // Size 0 with UNSPECIFIED lets the anchor measure to its natural size without parent
            // limits, so h is the height it asks for rather than its laid-out height.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            parentView.measure(width, height);
            int h = parentView.getMeasuredHeight();
            mWhiteBoardPopWindow.showAsDropDown(parentView, 0, 0, h + parentView.getHeight());
            mWhiteBoardPopWindow.update();
        }


    }

    public void dismiss() {
        if (mWhiteBoardPopWindow != null && mWhiteBoardPopWindow.isShowing()) {
            mWhiteBoardPopWindow.dismiss();
        }
    }

}
