/*
 * Popup window created only through Builder, with a transparent background and wrap-content size,
 * that shows its content placed relative to an anchor view. showAtAnchorView measures the content
 * without limits, turns the vertical and horizontal position codes into offsets from the anchor's
 * bottom-left corner, adds the caller's x and y, and passes the result to showAsDropDown.
 */
package com.abc.live.widget.smartpopupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 按锚点视图定位的弹窗：垂直方向见 VerticalPosition，水平方向见 HorizontalPosition
 */
public class SmartPopupWindow extends PopupWindow {

    private SmartPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAtAnchorView(View anchor, int verticalPos, int horizontalPos, int x, int y, boolean fitInScreen) {
        View content = getContentView();
        // Measured with no limits because the popup has not been laid out yet, which gives the
        // content's natural size.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
        int aw = anchor.getWidth(), ah = anchor.getHeight();
        int yOff;
        // Offsets count from the anchor's bottom edge, where showAsDropDown puts the popup's top
        // by default. With anchor height 40 and content height 100, ABOVE gives −140 and the
        // default centering gives −70.
        switch (verticalPos) {
            case VerticalPosition.ABOVE: yOff = -(ah + h); break;
            case VerticalPosition.BELOW: yOff = 0; break;
            case VerticalPosition.ALIGN_TOP: yOff = -ah; break;
            case VerticalPosition.ALIGN_BOTTOM: yOff = -h; break;
            default: yOff = -(ah + h) / 2;
        }
        int xOff;
        switch (horizontalPos) {
            case HorizontalPosition.LEFT: xOff = -w; break;
            case HorizontalPosition.RIGHT: xOff = aw; break;
            case HorizontalPosition.ALIGN_LEFT: xOff = 0; break;
            case HorizontalPosition.ALIGN_RIGHT: xOff = aw - w; break;
            // Any other code centers horizontally; anchor width 200 and content width 80 give 60.
            default: xOff = (aw - w) / 2;
        }
        // When true, the window stays clipped to the screen; when false, it may extend past the
        // screen edges.
        setClippingEnabled(fitInScreen);
        showAsDropDown(anchor, xOff + x, yOff + y, Gravity.NO_GRAVITY);
    }

    public static class Builder {
        private final SmartPopupWindow window;

        private Builder(Activity activity, View contentView) {
            window = new SmartPopupWindow(contentView);
        }

        public static Builder build(Activity activity, View contentView) {
            return new Builder(activity, contentView);
        }

        /**
         * Sets outside-touch dismissal and focusability together from one flag.
         */
        public Builder setOutsideTouchDismiss(boolean dismiss) {
            window.setOutsideTouchable(dismiss);
            window.setFocusable(dismiss);
            return this;
        }

        public SmartPopupWindow createPopupWindow() {
            return window;
        }
    }
}
