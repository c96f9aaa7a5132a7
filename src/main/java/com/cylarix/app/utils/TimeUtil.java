/*
 * Converts between Dates and Unix timestamps, which it takes in seconds and returns as strings, in
 * the device's default time zone. Period bounds are built from dayStart, which moves a date to
 * midnight and shifts it by whole days, and seconds, which turns a Calendar into a second count
 * plus an offset; each end is the next period's first second minus one.
 */
package com.cylarix.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具, 时间戳均为秒
 */
public class TimeUtil {
    /**
     * Indexed by DAY_OF_WEEK minus 1, as Calendar numbers Sunday 1 through Saturday 7.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    // getPreDate/getNextDate的flag: 0按日, 1按周, 2按月
    private static final int[] FIELDS = {Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH};

    public static String getWeekOfDate(Date date) {
        return WEEK_DAYS[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getMiddleTimeByStamp(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    public static String getShortTimeByStamp(long seconds) {
        return format("yyyy年MM月", seconds);
    }

    public static String getDisplayTime(long seconds) {
        return format("MM月dd日 ", seconds) + getWeekOfDate(new Date(seconds * 1000));
    }

    public static String getTimeByTime(long seconds) {
        return format("HH:mm", seconds);
    }

    public static Date getPreMonth(Date date) {
        return add(date, Calendar.MONTH, -1);
    }

    public static Date getNextMonth(Date date) {
        return add(date, Calendar.MONTH, 1);
    }

    public static Date getPreDay(Date date) {
        return add(date, Calendar.DAY_OF_MONTH, -1);
    }

    public static Date getNextDay(Date date) {
        return add(date, Calendar.DAY_OF_MONTH, 1);
    }

    public static Date getPreDate(Date date, int flag) {
        return add(date, FIELDS[flag], -1);
    }

    public static Date getNextDate(Date date, int flag) {
        return add(date, FIELDS[flag], 1);
    }

    /** 所在月第一秒 */
    public static String getBeginDate(Date date) {
        Calendar c = dayStart(date, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return seconds(c, 0);
    }

    /** 所在月最后一秒 */
    public static String getEndDate(Date date) {
        Calendar c = dayStart(date, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        // One second before the first of the next month: for any day in March 2024 this is 31
        // March 23:59:59.
        return seconds(c, -1);
    }

    public static String getStartTimeStampByFormat(Date date) {
        return seconds(dayStart(date, 0), 0);
    }

    public static String getEndTimeStampByFormat(Date date) {
        // Next midnight minus one second is the day's last second.
        return seconds(dayStart(date, 1), -1);
    }

    /** flag所指时段(0当天, 1截至当天的七天, 2所在月)的第一秒 */
    public static String getPeriodBegin(Date date, int flag) {
        // For flag 1 the range starts six days back so that, with the end of the given day, it
        // covers seven whole days: a date on 10 March starts at 4 March 00:00:00. Any flag other
        // than 1 or 2 is treated as one day.
        return flag == 1 ? getPreDateByCalc(date, 6) : flag == 2 ? getBeginDate(date) : getStartTimeStampByFormat(date);
    }

    /** flag所指时段的最后一秒 */
    public static String getPeriodEnd(Date date, int flag) {
        // Flags 0 and 1 both end at the given day's last second.
        return flag == 2 ? getEndDate(date) : getEndTimeStampByFormat(date);
    }

    /** n天前那天的开始 */
    public static String getPreDateByCalc(Date date, int n) {
        return seconds(dayStart(date, -n), 0);
    }

    /** n天后那天的结束 */
    public static String getNextDateByCalc(Date date, int n) {
        // Day n + 1's midnight minus one second is the end of day n.
        return seconds(dayStart(date, n + 1), -1);
    }

    /** 月份, 从0开始 */
    public static String getMonth(Date date) {
        return String.valueOf(calendar(date).get(Calendar.MONTH));
    }

    public static String getDay(int seconds) {
        // 1000L makes the multiplication long, since an int second count times 1000 would overflow
        // int.
        return String.valueOf(calendar(new Date(seconds * 1000L)).get(Calendar.DAY_OF_MONTH));
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static Date add(Date date, int field, int amount) {
        Calendar c = calendar(date);
        c.add(field, amount);
        return c.getTime();
    }

    private static Calendar dayStart(Date date, int days) {
        Calendar c = calendar(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Time fields are zeroed before the days are added, and add carries across months: 31
        // January plus 1 is 1 February at 00:00.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static String seconds(Calendar c, int offset) {
        return String.valueOf(c.getTimeInMillis() / 1000 + offset);
    }
}
