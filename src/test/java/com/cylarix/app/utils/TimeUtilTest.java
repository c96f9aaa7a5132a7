/*
 * Checks TimeUtil against java.time in the system zone: month and day bounds come back as
 * epoch-second strings, and getPreDate and getNextDate step a Date.
 */
package com.cylarix.app.utils;

import org.junit.Test;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class TimeUtilTest {
    private static final ZoneId ZONE = ZoneId.systemDefault();

    private static String start(LocalDate day) {
        return String.valueOf(day.atStartOfDay(ZONE).toEpochSecond());
    }

    private static String end(LocalDate day) {
        // One second before the next midnight, which stays right on days that are 23 or 25 hours
        // long.
        return String.valueOf(day.plusDays(1).atStartOfDay(ZONE).toEpochSecond() - 1);
    }

    private static Date date(LocalDateTime t) {
        return Date.from(t.atZone(ZONE).toInstant());
    }

    @Test
    public void rangesAndStepsMatchTheCalendar() {
        // Month ends, a leap day, a week step across the year end and a European clock-change
        // Sunday; each string is also the failure message.
        for (String s : new String[]{"2024-01-31T10:15", "2024-02-29T00:00", "2023-12-28T23:30", "2025-03-30T12:00"}) {
            LocalDateTime t = LocalDateTime.parse(s);
            LocalDate day = t.toLocalDate();
            Date d = date(t);
            assertEquals(s, start(day.withDayOfMonth(1)), TimeUtil.getBeginDate(d));
            assertEquals(s, end(day.withDayOfMonth(day.lengthOfMonth())), TimeUtil.getEndDate(d));
            assertEquals(s, start(day), TimeUtil.getStartTimeStampByFormat(d));
            assertEquals(s, end(day), TimeUtil.getEndTimeStampByFormat(d));
            assertEquals(s, start(day.minusDays(2)), TimeUtil.getPreDateByCalc(d, 2));
            assertEquals(s, end(day.plusDays(3)), TimeUtil.getNextDateByCalc(d, 3));
            assertEquals(s, end(day), TimeUtil.getNextDateByCalc(d, 0));
            // The second argument picks the unit: 0 for a day, 1 for a week, 2 for a month. A
            // month after 2024-01-31 is clamped to 2024-02-29.
            assertEquals(s, date(t.minusDays(1)), TimeUtil.getPreDate(d, 0));
            assertEquals(s, date(t.plusDays(1)), TimeUtil.getNextDate(d, 0));
            assertEquals(s, date(t.minusWeeks(1)), TimeUtil.getPreDate(d, 1));
            assertEquals(s, date(t.plusWeeks(1)), TimeUtil.getNextDate(d, 1));
            assertEquals(s, date(t.minusMonths(1)), TimeUtil.getPreDate(d, 2));
            assertEquals(s, date(t.plusMonths(1)), TimeUtil.getNextDate(d, 2));
        }
    }
}
