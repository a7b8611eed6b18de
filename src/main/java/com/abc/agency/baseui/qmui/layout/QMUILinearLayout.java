/*
 * LinearLayout with the same rounded-outline, clipping and elevation behavior as QMUIFrameLayout,
 * reusing that class's static helper so both cards behave identically.
 */
package com.abc.agency.baseui.qmui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带圆角和阴影的 LinearLayout（卡片）。
 */
public class QMUILinearLayout extends LinearLayout {

    public QMUILinearLayout(Context context) {
        super(context);
    }

    public QMUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        QMUIFrameLayout.applyRadiusAndShadow(this, radius, shadowElevation, shadowAlpha);
    }
}
