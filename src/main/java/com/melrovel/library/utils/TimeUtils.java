package com.melrovel.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static long getCurrentLongTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time in the device's time zone; 0 for empty or
     * other text.
     */
    public static long dateToLong(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A duration as "mm:ss", or "HH:mm:ss" from one hour on; partial seconds are dropped, e.g.
     * 59999 gives "00:59" and 3723000 gives "01:02:03".
     */
    public static String timeParse(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
