/*
 * Lets a text view learn whether the current touch hit a span.
 */
package com.abc.agency.baseui.ui.widget.linktext;

public interface ISpanTouchFix {
    /**
     * 设置是否处理了span
     *
     * @param hasTouch
     */
    public void setTouchSpanHit(boolean hasTouch);
}
