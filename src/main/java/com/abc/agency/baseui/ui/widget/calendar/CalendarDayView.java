/*
 * Supplies the calendar library with day cells for a month grid and paints each day of the shown
 * month from two inputs: the selected date and a map from day timestamps to course counts.
 * inflateDayView creates a holder for each cell. The library then calls the holder's text methods,
 * which read this object's shared state on every bind, so new values from the setters take effect
 * on the next redraw.
 */
package com.abc.agency.baseui.ui.widget.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.CommonUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tubb.calendarselector.custom.DayViewHolder;
import com.tubb.calendarselector.custom.DayViewInflater;
import com.tubb.calendarselector.library.FullDay;
import com.tubb.calendarselector.library.SCDateUtils;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class CalendarDayView extends DayViewInflater {

    private Context mContext;
    private Date mSelectDate;
    /**
     * Course counts keyed by a day's getTimeMorning value; in this class entries are only added or
     * overwritten, never removed.
     */
    private HashMap<Long, Integer> mDateHasCourseMap;


    public CalendarDayView(Context context) {
        super(context);
        mContext = context;
        CrashReport.setUserSceneTag(context, 62977);
    }

    @Override
    public DayViewHolder inflateDayView(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.layout_dayview, parent, false);
        return new CustomDayViewHolder(view);
    }

    /**
     * Merges the given counts into the stored map, creating it on first use; a key already present
     * takes the new count, and keys absent from the argument keep their old one.
     */
    public void setDateHasCourseMos(HashMap<Long, Integer> map) {
        if (mDateHasCourseMap == null)
            mDateHasCourseMap = new HashMap<>();
        mDateHasCourseMap.putAll(map);
    }

    public void setSelectDate(Date date) {
        this.mSelectDate = date;
    }

    /**
     * Binds one day cell whose layout holds the TextView tv_day.
     */
    public class CustomDayViewHolder extends DayViewHolder {


        protected TextView tvDay;

        public CustomDayViewHolder(View itemView) {
            super(itemView);
            tvDay = (TextView) itemView.findViewById(R.id.tv_day);
        }

        @Override
        public void setCurrentMonthDayText(FullDay day, boolean isSelected) {
            // A new GregorianCalendar starts at the current clock time and set(y, m, d) keeps
            // those hours, so this day and the selected date both go through getTimeMorning before
            // being compared or looked up. FullDay months are 1-based, hence the minus one for
            // Calendar's 0-based months.
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            gregorianCalendar.set(day.getYear(),day.getMonth() - 1,day.getDay());
            long dayTime = CommonUtil.getTimeMorning(gregorianCalendar.getTime()) ;
            long dateTime = CommonUtil.getTimeMorning(mSelectDate);
            tvDay.setText(String.valueOf(day.getDay()));
            // The color is chosen in order: today gets the today label and c5; any other day with
            // a count above zero gets b1, and the rest get b3, so a count of 0 still gives b3.
            if (SCDateUtils.isToday(day.getYear(), day.getMonth(), day.getDay())) {
                tvDay.setText(R.string.today);
                tvDay.setTextColor(mContext.getResources().getColor(R.color.c5));
            }else{
                if(mDateHasCourseMap.containsKey(dayTime) && mDateHasCourseMap.get(dayTime) > 0 ){
                    tvDay.setTextColor(mContext.getResources().getColor(R.color.b1));
                }else{
                    tvDay.setTextColor(mContext.getResources().getColor(R.color.b3));
                }
            }

            // This runs after the color choice, so the selected day's b7 overrides it, even when
            // the selected day is today.
            if(dayTime == dateTime){
                tvDay.setSelected(true);
                tvDay.setTextColor(mContext.getResources().getColor(R.color.b7));
            }else{
                tvDay.setSelected(false);
            }
        }


        /**
         * Days from neighboring months shown in the grid are left as inflated.
         */
        @Override
        public void setPrevMonthDayText(FullDay day) {
        }

        @Override
        public void setNextMonthDayText(FullDay day) {
        }

    }
}
