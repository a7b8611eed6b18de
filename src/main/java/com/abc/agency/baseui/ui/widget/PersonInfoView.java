/*
 * A labeled input row whose layout puts a left TextView label beside a right EditText, both bound
 * by ButterKnife when init runs from the constructor. Callers fill the label, hint and text
 * through the setters, can turn editing off, and can limit which characters may be typed. Each
 * edit is passed on to an optional OnTextChanged listener. Every setter touches the bound fields,
 * so they only work once init has inflated the layout and bound the views.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.abc.agency.baseui.R;

public class PersonInfoView extends LinearLayout {
    @BindView(R.id.tx_left)
    TextView txLeft;
    @BindView(R.id.tx_right)
    EditText txRight;
    private OnTextChanged onTextChange;

    public PersonInfoView(Context context) {
        this(context, null);
    }

    public PersonInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PersonInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置输入过滤条件，只允许输入 s 中包含的字符
     */
    public void setFilters(String s) {
        // Calling TextView.setFilters replaces the whole filter array, so any filter set earlier,
        // such as a length limit from the layout, no longer applies.
        InputFilter[] filters = {new MyInputFilter(s)};
        txRight.setFilters(filters);
    }

    /**
     * LoginFilter checks each typed or pasted character with isAllowed and drops those that fail.
     * With allowed "0123456789X", typing "12a" leaves "12".
     */
    static class MyInputFilter extends LoginFilter.UsernameFilterGeneric {
        private String mAllowedDigits;

        public MyInputFilter(String allowedDigits) {
            mAllowedDigits = allowedDigits;
        }

        @Override
        public boolean isAllowed(char c) {
            // The character passes only if it occurs somewhere in the allowed string, so an empty
            // string rejects every character.
            if (mAllowedDigits.indexOf(c) != -1) {
                return true;
            }
            return false;
        }
    }

    public void init() {
        inflate(getContext(), R.layout.item_personal_info_view, this);
        // Binding has to follow inflate, because the ids tx_left and tx_right only exist in the
        // view tree once the layout is added to this view.
        ButterKnife.bind(this);
        txRight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (onTextChange != null) {
                    // The listener gets count, the number of characters inserted by this edit, not
                    // the total length. Pasting "abc" reports 3, and deleting a character reports
                    // 0.
                    onTextChange.onTextChanged(count);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    public void setText(String content) {
        txRight.setText(content);
    }

    public String getTxRight() {
        return txRight.getText().toString();
    }

    public void setTxLeft(String txLeft) {
        this.txLeft.setText(txLeft);
    }

    public void setTxLeft(int txLeft) {
        // The int is treated as a string resource id. An id that does not resolve makes getString
        // throw Resources.NotFoundException.
        this.txLeft.setText(getResources().getString(txLeft));
    }

    public void setTxLeft(SpannableString txLeft) {
        this.txLeft.setText(txLeft);
    }

    public void setTxRightHint(String txRightHint) {
        txRight.setHint(txRightHint);
    }

    public void setTxRightHint(int txRightHint) {
        txRight.setHint(getResources().getString(txRightHint));
    }

    public void setCanEdit(boolean flag) {
        // Disabling the EditText blocks focus and typing, but setText still changes its content.
        this.txRight.setEnabled(flag);
    }

    public void setOnTextChange(OnTextChanged onTextChange) {
        this.onTextChange = onTextChange;
    }

    public interface OnTextChanged {
        void onTextChanged(int count);
    }
}
