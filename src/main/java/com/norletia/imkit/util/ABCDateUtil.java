/*
 * Builds a course time label from a begin and a ring timestamp in milliseconds: the month/day and
 * weekday of the begin time, plus both times as hours and minutes, filled into the course_time
 * string resource in that order.
 */
package com.norletia.imkit.util;

import android.content.Context;

import com.abc.agency.baseui.R;

import java.text.SimpleDateFormat;

import org.norletia.common.util.util.TimeUtils;

public class ABCDateUtil {

    public static String getCourseTime(Context context, long beginTime, long ringTime) {
        String strMonthAndDay = TimeUtils.millis2String(beginTime, new SimpleDateFormat("MM/dd"));
        String curWeek = TimeUtils.getChineseWeek(beginTime);
        // A begin at 09:05 and a ring at 09:50 yield "09:05" and "09:50".
        String beginTimeHourMin = TimeUtils.millis2String(beginTime, new SimpleDateFormat("HH:mm"));
        String ringHourMin = TimeUtils.millis2String(ringTime, new SimpleDateFormat("HH:mm"));
        return context.getString(R.string.course_time, strMonthAndDay, curWeek, beginTimeHourMin, ringHourMin);
    }
}
