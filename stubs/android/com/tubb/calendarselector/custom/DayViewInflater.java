// Stand-in for calendar-selector (com.tubb.calendarselector, not served): makes the day cells of a MonthView.
package com.tubb.calendarselector.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class DayViewInflater {
    protected final LayoutInflater mLayoutInflater;

    public DayViewInflater(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public abstract DayViewHolder inflateDayView(ViewGroup parent);
}
