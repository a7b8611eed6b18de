// Stand-in for calendar-selector (com.tubb.calendarselector, not served): one day cell's view and how it shows a day.
package com.tubb.calendarselector.custom;

import android.view.View;

import com.tubb.calendarselector.library.FullDay;

public abstract class DayViewHolder {
    public final View itemView;

    public DayViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public abstract void setCurrentMonthDayText(FullDay day, boolean isSelected);

    public abstract void setPrevMonthDayText(FullDay day);

    public abstract void setNextMonthDayText(FullDay day);
}
