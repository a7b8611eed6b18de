/*
 * FrameLayout whose height is derived from its measured width when scale is positive; otherwise it
 * measures like a plain FrameLayout.
 */
package com.abc.live.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按宽高比定高的 FrameLayout：scale 大于 0 时高度为宽度除以 scale，为 0 时高度随内容
 */
public class ScaleFrameLayout extends FrameLayout {
    private float scale;

    public ScaleFrameLayout(Context context) {
        super(context);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(float scale) {
        this.scale = scale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scale > 0) {
            // Replaces the height spec with an exact one. Width 1080 and scale 16/9 (about 1.778)
            // give a height of 607, since the cast truncates 607.5.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
