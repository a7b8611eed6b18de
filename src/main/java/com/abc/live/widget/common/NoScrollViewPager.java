/*
 * ViewPager based on the baseui NoScrollViewPager; both constructors call setCanScroll(true), so
 * swiping starts enabled until setCanScroll(false) is called.
 */
package com.abc.live.widget.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可关闭手势滑动的 ViewPager，setCurrentItem 仍可翻页；与 baseui 的同名类相同，只是默认可滑动
 */
public class NoScrollViewPager extends com.abc.agency.baseui.ui.view.NoScrollViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
        setCanScroll(true);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCanScroll(true);
    }
}
