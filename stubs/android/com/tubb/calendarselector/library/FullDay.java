// Stand-in for calendar-selector (com.tubb.calendarselector, not served): one calendar day, month 1-12.
package com.tubb.calendarselector.library;

public class FullDay {
    private final int year, month, day;

    public FullDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FullDay && ((FullDay) o).year == year && ((FullDay) o).month == month && ((FullDay) o).day == day;
    }

    @Override
    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }
}
