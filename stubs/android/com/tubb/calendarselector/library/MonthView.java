// Stand-in for calendar-selector (com.tubb.calendarselector, not served): a month grid of day cells, 7 per row, with selection and clicks.
package com.tubb.calendarselector.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tubb.calendarselector.custom.DayViewHolder;
import com.tubb.calendarselector.custom.DayViewInflater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonthView extends ViewGroup {
    public interface OnMonthDayClickListener {
        void onMonthDayClick(FullDay day);
    }

    private SCMonth month;
    private final List<DayViewHolder> holders = new ArrayList<>();
    private final Set<FullDay> selected = new HashSet<>();
    private OnMonthDayClickListener listener;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSCMonth(SCMonth month, DayViewInflater inflater) {
        this.month = month;
        removeAllViews();
        holders.clear();
        for (FullDay[] week : month.getMonthDays()) {
            for (final FullDay day : week) {
                DayViewHolder holder = inflater.inflateDayView(this);
                holders.add(holder);
                addView(holder.itemView);
                if (day.getMonth() == month.getMonth()) {
                    holder.itemView.setOnClickListener(v -> {
                        if (listener != null) listener.onMonthDayClick(day);
                    });
                }
            }
        }
        bindDays();
    }

    private void bindDays() {
        int i = 0;
        for (FullDay[] week : month.getMonthDays()) {
            for (FullDay day : week) {
                DayViewHolder holder = holders.get(i++);
                int diff = (day.getYear() * 12 + day.getMonth()) - (month.getYear() * 12 + month.getMonth());
                if (diff < 0) holder.setPrevMonthDayText(day);
                else if (diff > 0) holder.setNextMonthDayText(day);
                else holder.setCurrentMonthDayText(day, selected.contains(day));
            }
        }
    }

    public void setMonthDayClickListener(OnMonthDayClickListener listener) {
        this.listener = listener;
    }

    public void addSelectedDay(FullDay day) {
        selected.add(day);
        if (month != null) bindDays();
    }

    public void clearSelectedDays() {
        selected.clear();
        if (month != null) bindDays();
    }

    public int getDayWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
    }

    /** 最后一行里本月的天数 */
    public int getCurrentMonthLastRowDayCount() {
        if (month == null) return 0;
        FullDay[][] days = month.getMonthDays();
        int n = 0;
        for (FullDay day : days[days.length - 1]) if (day.getMonth() == month.getMonth()) n++;
        return n;
    }

    /** 行间分隔视图: DayViewInflater 这里不生成分隔, 故没有 */
    public View getLastHorizontalDecor() {
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int dayWidth = (width - getPaddingLeft() - getPaddingRight()) / 7;
        int height = getPaddingTop() + getPaddingBottom();
        int cellSpec = MeasureSpec.makeMeasureSpec(dayWidth, MeasureSpec.EXACTLY);
        for (int row = 0; row * 7 < getChildCount(); row++) {
            int rowHeight = 0;
            for (int i = row * 7; i < Math.min(row * 7 + 7, getChildCount()); i++) {
                View c = getChildAt(i);
                c.measure(cellSpec, getChildMeasureSpec(heightMeasureSpec, 0, c.getLayoutParams().height));
                rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
            }
            height += rowHeight;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int dayWidth = getDayWidth();
        int y = getPaddingTop();
        for (int row = 0; row * 7 < getChildCount(); row++) {
            int rowHeight = 0;
            for (int i = row * 7; i < Math.min(row * 7 + 7, getChildCount()); i++) {
                View c = getChildAt(i);
                int x = getPaddingLeft() + (i - row * 7) * dayWidth;
                c.layout(x, y, x + dayWidth, y + c.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
            }
            y += rowHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
