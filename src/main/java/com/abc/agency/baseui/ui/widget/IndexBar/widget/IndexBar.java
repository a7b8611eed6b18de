/*
 * Vertical letter strip that draws its letters in equal slots and, while touched, scrolls a
 * LinearLayoutManager to the first item carrying the touched letter. setmSourceDatas hands the
 * list to the data helper, which sorts it in place and tags each item. updateIndex then picks
 * either the fixed A to Z plus "#" letters or only the tags present in the data. The bar keeps the
 * caller's list object, so positions found in it are passed straight to the layout manager.
 */
package com.abc.agency.baseui.ui.widget.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.abc.agency.baseapi.mo.indexBarMo.bean.BaseIndexPinyinBean;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.IndexBar.helper.IIndexBarDataHelper;
import com.abc.agency.baseui.ui.widget.IndexBar.helper.IndexBarDataHelperImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表右侧的字母索引条：数据按拼音排序打标签，按住字母时列表滚到该字母的第一条。
 */
public class IndexBar extends View {
    private static final List<String> ALL_INDEX = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");
    /**
     * Starts as the full letter set, so the bar draws before any data is set.
     */
    private final List<String> mIndexDatas = new ArrayList<>(ALL_INDEX);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();
    /**
     * The same list object the caller passed, after in-place sorting; scrollTo searches it by
     * index.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private LinearLayoutManager mLayoutManager;
    /**
     * Defaults to false, which shows the full alphabet.
     */
    private boolean isNeedRealIndex;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mPaint.setColor(getResources().getColor(R.color.b2));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /**
     * 设置数据后立即转拼音、排序（原列表顺序会改变）。
     */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        mDataHelper.sortSourceDatas(sourceDatas);
        updateIndex();
        return this;
    }

    /**
     * true：只显示数据中出现的字母；false：显示 A-Z 和 #。
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        updateIndex();
        return this;
    }

    private void updateIndex() {
        // Showing only real letters needs data; without data the full set is shown even when real
        // letters were requested.
        if (isNeedRealIndex && mSourceDatas != null) {
            mDataHelper.getSortedIndexDatas(mSourceDatas, mIndexDatas);
        } else {
            mIndexDatas.clear();
            mIndexDatas.addAll(ALL_INDEX);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) {
            return;
        }
        // Gives each letter an equal slot across the padded height. For example, a 540 px inner
        // height and 27 letters give 20 px slots, with letter 0 centred at paddingTop + 10.
        float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            float centerY = getPaddingTop() + itemHeight * (i + 0.5f);
            // Shifting by half of ascent plus descent centres the glyph box on the slot centre,
            // because the baseline sits below the visual middle.
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mIndexDatas.size();
                // Reverses the drawing layout: y divided by the slot height gives the slot.
                // Touches above or below the strip are clamped to the first or last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                index = Math.max(0, Math.min(mIndexDatas.size() - 1, index));
                scrollTo(mIndexDatas.get(index));
                return true;
            default:
                // Other actions are still consumed, so the rest of the gesture keeps coming to
                // this view.
                return true;
        }
    }

    private void scrollTo(String tag) {
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        // Searches from the top. The sort makes the first match the start of that letter's group,
        // and an offset of 0 puts it at the top. A letter with no item does nothing.
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
