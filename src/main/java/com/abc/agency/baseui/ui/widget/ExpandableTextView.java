/*
 * Shows a text block cut to three lines with a toggle label when the text wraps to more, and
 * switches between cut and full text on each tap of that label. Measuring does the work. setText
 * or a toggle tap sets a relayout flag, and the next onMeasure lays the text out uncapped, counts
 * its lines, then measures again with the line cap and toggle applied. In list use, the expanded
 * flag is read from and written to a caller-owned SparseBooleanArray keyed by position, and the
 * collapsed height is reported back through the listener.
 */
package com.abc.agency.baseui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;

/**
 * 可展开的长文本：超过 3 行时折叠并显示“展开全部/收起”；列表中按位置记住展开状态。
 */
public class ExpandableTextView extends LinearLayout {
    private static final int MAX_COLLAPSED_LINES = 3;
    private final TextView mTvContent;
    private final TextView mTvToggle;
    /**
     * In list use this is reloaded from the shared states on every bind, so a recycled view does
     * not keep another row's state.
     */
    private boolean mExpanded;
    /**
     * Set by setText and by the toggle click, and cleared by the first onMeasure that handles it;
     * while it is false, measuring skips the line counting.
     */
    private boolean mRelayout;
    private SparseBooleanArray mExpandStates;
    private int mPosition;
    private OnExpandStateChangeListener mListener;

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);

        /**
         * 折叠状态下量出的高度，由列表按位置保存。
         */
        void onMeasureHeightComplete(int position, int collapseHeight);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTvContent = new TextView(context);
        mTvContent.setTextColor(getResources().getColor(R.color.b2));
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvToggle = new TextView(context);
        mTvToggle.setTextColor(getResources().getColor(R.color.c1));
        mTvToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvToggle.setVisibility(GONE);
        // Flips the state and stores it under the current position so the row reopens the same way
        // after scrolling, then forces a fresh measure to apply the new line cap.
        mTvToggle.setOnClickListener(v -> {
            mExpanded = !mExpanded;
            if (mExpandStates != null) {
                mExpandStates.put(mPosition, mExpanded);
            }
            mRelayout = true;
            requestLayout();
            if (mListener != null) {
                mListener.onExpandStateChanged(mTvContent, mExpanded);
            }
        });
        addView(mTvToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The same listener is also put on the inner text view, so a tap on the text itself calls
        // it.
        mTvContent.setOnClickListener(l);
    }

    public void setText(CharSequence text) {
        mRelayout = true;
        mTvContent.setText(text);
        // Null or empty text hides the whole widget. onMeasure then takes the plain path because
        // of the GONE check, and the relayout flag stays set for the next visible text.
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    /**
     * 列表中使用：expandStates 按位置保存是否展开；collapseHeights 为列表保存的折叠高度（经 onMeasureHeightComplete 写入）。
     */
    public void setText(CharSequence text, SparseBooleanArray expandStates, SparseIntArray collapseHeights, int position) {
        mExpandStates = expandStates;
        mPosition = position;
        // Positions never stored default to collapsed.
        mExpanded = expandStates.get(position, false);
        setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Does a plain measure when nothing changed, so repeated layout passes neither recount
        // lines nor reset the cap.
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        mTvToggle.setVisibility(GONE);
        // Lifts the cap and hides the toggle first, so the line count is taken from the uncapped
        // text rather than from a cap left by an earlier text.
        mTvContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With three lines or fewer, the uncapped measure stands with no toggle. For example, a
        // five-line text that is collapsed is capped at three and shows select_all, while the same
        // text expanded keeps all five lines and shows close_select_all.
        if (mTvContent.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (!mExpanded) {
            mTvContent.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mTvToggle.setText(mExpanded ? R.string.close_select_all : R.string.select_all);
        mTvToggle.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is reported only in the collapsed state, after the second measure, which includes
        // the toggle row.
        if (!mExpanded && mListener != null) {
            mListener.onMeasureHeightComplete(mPosition, getMeasuredHeight());
        }
    }
}
