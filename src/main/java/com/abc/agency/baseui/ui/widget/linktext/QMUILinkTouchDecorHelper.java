/*
 * Turns touches on a TextView into presses and clicks on ITouchableSpan spans. mPressedSpan is the
 * only state and carries over between the events of one gesture. DOWN finds the span under the
 * finger, marks it pressed and selects its text. MOVE drops the press once the finger leaves that
 * span. UP clicks a span that is still pressed, and any other action clears the press. Each branch
 * tells the widget the result through ISpanTouchFix if the widget implements it, and the return
 * value tells the caller whether the event was used.
 */
package com.abc.agency.baseui.ui.widget.linktext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 其功能主要在于辅助实现span的触摸事件，使用时不需要显式创建该对象
 * 例如，在onTouchEvent中调用该类的方法
 */
public class QMUILinkTouchDecorHelper {
    /** 保存当前选中的span*/
    private ITouchableSpan mPressedSpan;
    /**
     * 在onTouchEvent处调用
     */
    public boolean onTouchEvent(TextView widget, Spannable spannable, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, spannable, event);
            if (mPressedSpan != null) {
                // 手指按了selected设为true
                mPressedSpan.setPressed(true);
                Selection.setSelection(spannable,
                        spannable.getSpanStart(mPressedSpan),
                        spannable.getSpanEnd(mPressedSpan));
            }

            if (widget instanceof ISpanTouchFix)
                ((ISpanTouchFix) widget).setTouchSpanHit(mPressedSpan != null);

            return mPressedSpan != null;// 只要存在span 就对该事件进行消耗

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving within the same span keeps the press; moving onto no span or another span
            // cancels it for the rest of the gesture.
            ITouchableSpan touchedSpan = getPressedSpan(widget, spannable, event);
            // 此处排除了手指按住一个span不放，滑动到另一个span的情况
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                // 手指未按住（单纯Move的情况） 自然为false
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(spannable);
            }

            if (widget instanceof ISpanTouchFix)
                ((ISpanTouchFix) widget).setTouchSpanHit(mPressedSpan != null);

            return mPressedSpan != null;// 为null则不处理该事件

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mPressedSpan != null) {
                // 手指抬起selected设为false
                mPressedSpan.setPressed(false);
                // A click fires only if the span pressed on DOWN is still held at UP.
                mPressedSpan.onClick(widget);
            }

            // 清除事件和其余参数
            boolean handleEvent = mPressedSpan != null;
            // The result is captured first, then the state is reset so the next gesture starts
            // fresh.
            mPressedSpan = null;
            Selection.removeSelection(spannable);

            if (widget instanceof ISpanTouchFix)
                ((ISpanTouchFix) widget).setTouchSpanHit(handleEvent);

            return handleEvent;// 为null则不处理该事件
        } else {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
            }

            if (widget instanceof ISpanTouchFix)
                ((ISpanTouchFix) widget).setTouchSpanHit(false);

            Selection.removeSelection(spannable);
            return false;// 默认返回false
        }
    }

    /**
     * 判断当前是否击中某个span
     *
     * @param widget
     * @param spannable
     * @param event
     * @return
     */
    public ITouchableSpan getPressedSpan(TextView widget, Spannable spannable, MotionEvent event) {

        // Converts the touch point into text layout coordinates: subtract the padding, then add
        // the scroll. Example: x = 50 with 10 px left padding and no scroll gives 40.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // 如果点击到单个字符和所有字符区域不一致，就置为-1
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            // A touch in blank space beside a line, such as right of a short line, would otherwise
            // map to that line's nearest character and hit its span.
            off = -1;
        }

        ITouchableSpan[] link = spannable.getSpans(off, off, ITouchableSpan.class);
        // If several spans cover the offset, the first one returned by getSpans wins.
        return link.length > 0 ? link[0] : null;
    }

}
