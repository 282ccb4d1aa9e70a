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
        long offset = 0;
        if (t.endsWith("Z")) {
            t = t.substring(0, t.length() - 1);
        } else {
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("([+-])(\\d{2})(?::?(\\d{2}))?$").matcher(t);
            int timeStart = t.indexOf('T');
            if (timeStart >= 0 && m.find() && m.start() > timeStart) {
                int minutes = Integer.parseInt(m.group(2)) * 60
                        + (m.group(3) != null ? Integer.parseInt(m.group(3)) : 0);
                offset = (m.group(1).equals("-") ? -1L : 1L) * minutes * 60000L;
                t = t.substring(0, m.start());
            }
        }
        String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                Date d = f.parse(t.length() > 23 && p.endsWith("SSS") ? t.substring(0, 23) : t);
                return new Date(d.getTime() - offset);
            } catch (java.text.ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
