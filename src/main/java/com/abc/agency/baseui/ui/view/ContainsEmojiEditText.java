/*
 * An EditText that appends one shared input filter to whatever filters it is given, so characters
 * matched as emoji or symbols are dropped from typed or pasted text.
 */
package com.abc.agency.baseui.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * 不能输入表情符号的输入框；调用方设置的其他过滤器照常生效。
 */
public class ContainsEmojiEditText extends AppCompatEditText {
    /**
     * 去掉代理对（大多数 emoji）及符号类字符。
     */
    public static final InputFilter EMOJI_FILTER = (source, start, end, dest, dstart, dend) -> {
        // Stays null while every character is kept, and null tells the framework to accept the
        // source unchanged.
        StringBuilder sb = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            int type = Character.getType(c);
            boolean emoji = Character.isSurrogate(c) || type == Character.OTHER_SYMBOL
                    || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D;
            // The first dropped character starts the builder with everything before it; later
            // dropped characters are skipped and kept ones appended. For "a😀b" both surrogate
            // halves are dropped and "ab" is returned.
            if (emoji && sb == null) {
                sb = new StringBuilder(source.subSequence(start, i));
            } else if (!emoji && sb != null) {
                sb.append(c);
            }
        }
        return sb;
    };

    public ContainsEmojiEditText(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs the current filters back through the override below so the emoji filter gets added.
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The identity check stops a second copy being added when the given array already holds
        // the filter.
        for (InputFilter f : filters) {
            if (f == EMOJI_FILTER) {
                super.setFilters(filters);
                return;
            }
        }
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = EMOJI_FILTER;
        super.setFilters(all);
    }
}
