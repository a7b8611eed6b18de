/*
 * Thin wrappers converting between Date, epoch milliseconds and formatted strings.
 */
package org.norletia.common.util.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与字符串、毫秒的转换。
 */
public final class TimeUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date getNowDate() {
        return new Date();
    }

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }

    public static Date millis2Date(long millis) {
        return new Date(millis);
    }

    public static long date2Millis(Date date) {
        return date.getTime();
    }

    public static String date2String(Date date) {
        // Builds a new SimpleDateFormat on each call, since SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(date);
    }

    public static String millis2String(long millis, DateFormat format) {
        // The caller's format is used as given, including its time zone.
        return format.format(new Date(millis));
    }

    /** 如 "星期一" */
    public static String getChineseWeek(long millis) {
        // Locale.CHINA fixes the weekday names whatever the device locale is.
        return new SimpleDateFormat("E", Locale.CHINA).format(new Date(millis));
    }
}
