package com.tf.show.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The date formats of presentation parts.
 */
public final class DateFormats {

    private DateFormats() {
    }

    /**
     * Formats a date as the parts write it: ISO 8601 in UTC, e.g. 2024-03-01T09:30:00.000.
     */
    public static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    /**
     * Parses a date written as the parts write it, with or without fractions and zone; null
     * when the text is not such a date.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (t.endsWith("Z")) {
            t = t.substring(0, t.length() - 1);
        }
        String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return f.parse(t.length() > 23 && p.endsWith("SSS") ? t.substring(0, 23) : t);
            } catch (java.text.ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
