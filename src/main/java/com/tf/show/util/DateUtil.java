package com.tf.show.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates as the binary format keeps them (SYSTEMTIME).
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * The fields of a date in UTC: year, month (1 to 12), day of the week (0 Sunday), day,
     * hour, minute, second, millisecond; all 0 for no date.
     */
    public static int[] toFields(Date date) {
        if (date == null) {
            return new int[8];
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTime(date);
        return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_WEEK) - 1,
            c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
            c.get(Calendar.MILLISECOND) };
    }
}
