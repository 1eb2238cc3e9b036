package com.unis.baselibs.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates and time slots of the appointment picker.
 */
public class DateUtils {

    /** Today and the next four days, "yyyy-MM-dd"; the list may be changed by the caller. */
    public static List<String> getLastFiveDays() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            days.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The hourly slots of a working day, "08:00" to "20:00". */
    public static List<String> getLastDayTime() {
        List<String> slots = new ArrayList<>();
        for (int hour = 8; hour <= 20; hour++) {
            slots.add(String.format(Locale.CHINA, "%02d:00", hour));
        }
        return slots;
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** True when the "HH:mm" slot is later than the "HH:mm" time now. */
    public static boolean CompareHours(String slot, String now) {
        return slot.compareTo(now) > 0;
    }

    /** "yyyy-MM". */
    public static String getCurrentMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }

    /** A duration in milliseconds as "mm:ss". */
    public static String timesMonth(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
