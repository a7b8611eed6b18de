// Stand-in for calendar-selector (com.tubb.calendarselector, not served): one month laid out as week rows of 7 days.
package com.tubb.calendarselector.library;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SCMonth {
    private final int year, month;
    private final int firstDayPos;
    private final FullDay[][] days;

    /** month 1-12; firstDayOfWeek 为 Calendar.SUNDAY..SATURDAY */
    public SCMonth(int year, int month, int firstDayOfWeek) {
        this.year = year;
        this.month = month;
        Calendar cal = new GregorianCalendar(year, month - 1, 1);
        int offset = (cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        firstDayPos = offset + 1;
        int count = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        days = new FullDay[(offset + count + 6) / 7][7];
        cal.add(Calendar.DAY_OF_MONTH, -offset);
        for (FullDay[] week : days) {
            for (int i = 0; i < 7; i++) {
                week[i] = new FullDay(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /** 本月 1 号在第一行的第几列 (从 1 起) */
    public int getFirstdayOfWeekPosInMonth() {
        return firstDayPos;
    }

    public FullDay[][] getMonthDays() {
        return days;
    }
}
