package com.hnkj.mylibrary.system.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    // Formats epoch millis in the device's local time zone.
    public static String forString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static long getTime() {
        return System.currentTimeMillis();
    }
}
