/*
 * Formats a chat timestamp relative to the device's current date and time zone, choosing the
 * pattern by calendar day rather than by elapsed hours.
 */
package com.norletia.im.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 会话/消息时间：今天 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd HH:mm，更早 yyyy-MM-dd；0 为空串
     */
    public static String getTimeData(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        String pattern;
        // Yesterday is checked before the year test by stepping back one day from now, so on Jan 1
        // a Dec 31 message still shows as yesterday instead of yyyy-MM-dd.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (yesterday.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
            pattern = "昨天 HH:mm";
        } else if (now.get(Calendar.YEAR) != c.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else {
            // Same-year day difference: 0 gives HH:mm, 1 is already caught above, and anything
            // else, including a negative value for a future day, gives MM-dd HH:mm.
            int days = now.get(Calendar.DAY_OF_YEAR) - c.get(Calendar.DAY_OF_YEAR);
            pattern = days == 0 ? "HH:mm" : days == 1 ? "昨天 HH:mm" : "MM-dd HH:mm";
        }
        // A new formatter is built on each call, since SimpleDateFormat is not safe to share
        // across threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
