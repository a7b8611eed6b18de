/*
 * Builds a vertical box that holds an emoji-blocking edit field with a counter line under it, and
 * forwards most edit settings to that field. The counter is refreshed after every text change and
 * whenever the maximum changes. setMaxCount also installs a LengthFilter, so typing cannot go past
 * the number shown. Callers can read and set the text and add extra change callbacks through the
 * small listener interface.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.view.ContainsEmojiEditText;

/**
 * 不能输入表情的多行输入框，右下角显示“已输入/上限”字数。
 */
public class NoEmojiMultiEditInputView extends LinearLayout {
    private final ContainsEmojiEditText mEditText;
    private final TextView mTvStat;
    /**
     * Default cap of 200 characters, applied by the constructor's call to setMaxCount.
     */
    private int mMaxCount = 200;

    public interface onTextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public NoEmojiMultiEditInputView(Context context) {
        this(context, null);
    }

    public NoEmojiMultiEditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12 dp converted once to pixels and used for both children, so the counter lines up with
        // the text edges.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mEditText = new ContainsEmojiEditText(context);
        // Drops the default edit-text background and its underline; the padding set below replaces
        // its insets.
        mEditText.setBackground(null);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEditText.setTextColor(getResources().getColor(R.color.b1));
        mEditText.setPadding(pad, pad, pad, pad);
        // Reads only the standard android:hint attribute from the layout; no other attribute set
        // on this view reaches the inner field.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mEditText.setHint(a.getText(0));
        // The TypedArray must be recycled once read.
        a.recycle();
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvStat = new TextView(context);
        mTvStat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvStat.setTextColor(getResources().getColor(R.color.b3));
        mTvStat.setPadding(pad, 0, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        addView(mTvStat, lp);
        // afterTextChanged fires both for typing and for setContentText, so the counter stays in
        // step either way.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateStat();
            }
        });
        // Runs after the watcher is added; it installs the filter and writes the first "0/200".
        setMaxCount(mMaxCount);
    }

    private void updateStat() {
        // length() counts UTF-16 chars, the same unit LengthFilter uses, so a character outside
        // the Basic Multilingual Plane counts as two.
        mTvStat.setText(mEditText.length() + "/" + mMaxCount);
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
        // setFilters replaces the whole filter array rather than adding to it. Filters act only on
        // new edits, so text already longer than a lowered cap stays and the counter can read, for
        // example, 250/200.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        updateStat();
    }

    public void hideStatTextView() {
        mTvStat.setVisibility(GONE);
    }

    /**
     * 输入框在本控件中的位置。
     */
    public void setContentGravity(int gravity) {
        // Aligns the children inside this LinearLayout, not the text inside the field.
        setGravity(gravity);
    }

    /**
     * 输入文字在输入框内的对齐方式。
     */
    public void setEditGravity(int gravity) {
        mEditText.setGravity(gravity);
    }

    public void setContentMaxLine(int maxLines) {
        mEditText.setMaxLines(maxLines);
        // A cap of 1 also switches the field to single-line mode, which keeps the text on one line
        // and scrolls it sideways.
        if (maxLines == 1) {
            mEditText.setSingleLine(true);
        }
    }

    public void setHorizontallyScrolling(boolean horizontally) {
        mEditText.setHorizontallyScrolling(horizontally);
    }

    public void setMinHeight(int minHeight) {
        mEditText.setMinHeight(minHeight);
    }

    public void setHintText(String hint) {
        mEditText.setHint(hint);
    }

    public void setContentText(String text) {
        mEditText.setText(text);
    }

    public String getContentText() {
        // Returns plain text with any spans dropped.
        return mEditText.getText().toString();
    }

    public void setContentEnable(boolean enable) {
        mEditText.setEnabled(enable);
    }

    public void setSelection(int index) {
        mEditText.setSelection(index);
    }

    public EditText getInputView() {
        return mEditText;
    }

    public void addOnTextChangedListener(onTextChangedListener listener) {
        // Each call adds a new watcher without removing older ones, so registering twice gives two
        // callbacks per change. The listener gets the raw onTextChanged arguments, which arrive
        // before the counter updates in afterTextChanged.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
