package com.abc.agency.baseui.ui.widget.linktext;

import android.view.View;

/**
 * Span能够感受到touch事件，并且可以控制自己时候被点中
 */
public interface ITouchableSpan {

    /**
     * 设置是否按压了
     */
    public void setPressed(boolean isSelected);

    /**
     * 点击事件回调
     * @param widget
     */
    public void onClick(View widget);
}
