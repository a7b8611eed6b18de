/*
 * Text field for chat input that passes every text change to each added EmoticonFilter, in the
 * order they were added, and reports height changes to one optional listener.
 */
package com.norletia.imkit.views;

import android.content.Context;
import android.util.AttributeSet;

import com.abc.agency.baseui.ui.widget.sptext.SpEditText;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.EmoticonFilter;

/**
 * 聊天输入框：支持 @ 提醒，输入的表情经过滤器显示成图，尺寸变化时回调
 */
public class ABCEmoticonsEditText extends SpEditText {

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private final List<EmoticonFilter> mFilters = new ArrayList<>();
    private OnSizeChangedListener mOnSizeChangedListener;

    public ABCEmoticonsEditText(Context context) {
        super(context);
    }

    public ABCEmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEmoticonFilter(EmoticonFilter filter) {
        mFilters.add(filter);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会回调，此时过滤器列表还没建好
        if (mFilters == null) {
            return;
        }
        for (EmoticonFilter filter : mFilters) {
            filter.filter(this, text, start, lengthBefore, lengthAfter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh > 0 skips the first layout, and h != oldh skips width-only changes, so the listener
        // hears only real height changes.
        if (mOnSizeChangedListener != null && oldh > 0 && h != oldh) {
            mOnSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
