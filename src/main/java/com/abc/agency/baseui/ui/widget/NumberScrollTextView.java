/*
 * Animates the shown number from a start value to an end value over a set time, writing it with
 * two decimals on every animation frame. Values and duration must be set before start, which reads
 * them when it builds the animator.
 */
package com.abc.agency.baseui.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * 数字从起始值滚动增长到目标值（如余额），保留两位小数。
 */
public class NumberScrollTextView extends AppCompatTextView {
    private float mFrom, mEnd;
    private long mDuration = 1000;

    public NumberScrollTextView(Context context) {
        super(context);
    }

    public NumberScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFromAndEndNumber(float from, float end) {
        mFrom = from;
        mEnd = end;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(mFrom, mEnd);
        animator.setDuration(mDuration);
        // Locale.CHINA fixes the decimal separator as "."; each frame is reformatted, so for
        // example 1234.5 shows as "1234.50".
        animator.addUpdateListener(a -> setText(String.format(Locale.CHINA, "%.2f", (float) a.getAnimatedValue())));
        animator.start();
    }
}
