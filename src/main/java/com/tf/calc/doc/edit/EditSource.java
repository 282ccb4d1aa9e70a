package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.util.TextUtil;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.util.Locale;

/**
 * Computes fill series as a spreadsheet's fill handle does: two or more numbers continue their
 * linear trend (least squares over their positions), a single number is copied, a number shown as
 * a month or day name steps by a month or a day each round, text ending in a number counts up by
 * one each round, month and day names follow on in the calendar, formulas are filled with their
 * references moved, and other values are copied.
 */
public class EditSource implements CellUpdater {

    public Object[] computeSeries(Object[] values, EditEntry[] entries, int length, boolean includeHidden,
            boolean singleCell, boolean modified, boolean reversed) {
        int n = values.length;
        Object[] result = new Object[Math.max(length, n)];
        if (n == 0) {
            return result;
        }
        Object[] seeds = new Object[n];
        for (int i = 0; i < n; i++) {
            seeds[i] = unwrap(values[i]);
            result[i] = seeds[i];
        }

        // a linear trend when every seed is a number and there are two or more
        boolean allNumbers = n >= 2;
        for (int i = 0; i < n && allNumbers; i++) {
            allNumbers = seeds[i] instanceof Number;
        }
        double slope = 0;
        double intercept = 0;
        if (allNumbers) {
            double sumX = 0, sumY = 0, sumXY = 0, sumXX = 0;
            for (int i = 0; i < n; i++) {
                double y = ((Number) seeds[i]).doubleValue();
                sumX += i;
                sumY += y;
                sumXY += i * y;
                sumXX += (double) i * i;
            }
            slope = (n * sumXY - sumX * sumY) / (n * sumXX - sumX * sumX);
            intercept = (sumY - slope * sumX) / n;
        }

        for (int k = n; k < length; k++) {
            int h = k % n;
            int round = k / n;
            Object seed = seeds[h];
            int type = entries != null && h < entries.length && entries[h] != null ? entries[h].type : EditEntry.BLANK;
            if (allNumbers) {
                result[k] = Double.valueOf(intercept + slope * k);
            } else if (seed instanceof Number && (type == EditEntry.MONTH || type == EditEntry.DAY)) {
                LocalDate date = TextUtil.fromSerial(((Number) seed).doubleValue());
                date = type == EditEntry.MONTH ? date.plusMonths(round) : date.plusDays(round);
                result[k] = Double.valueOf(TextUtil.toSerial(date.getYear(), date.getMonthValue(), date.getDayOfMonth()));
            } else if (seed instanceof String) {
                result[k] = nextText((String) seed, round);
            } else {
                result[k] = seed;
            }
        }
        return result;
    }

    private static Object unwrap(Object value) {
        if (value instanceof MergedValue) {
            value = ((MergedValue) value).value;
        }
        if (value instanceof TextValue) {
            value = ((TextValue) value).text;
        }
        return value;
    }

    /** The text a round later: a month or day name moves on, a trailing number counts up. */
    static String nextText(String text, int round) {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.getDefault());
        String next = nextName(text, symbols.getMonths(), 12, round);
        if (next == null) {
            next = nextName(text, symbols.getShortMonths(), 12, round);
        }
        if (next == null) {
            next = nextName(text, symbols.getWeekdays(), 7, round);
        }
        if (next == null) {
            next = nextName(text, symbols.getShortWeekdays(), 7, round);
        }
        if (next != null) {
            return next;
        }
        int start = trailingNumberStart(text);
        if (start < 0) {
            return text;
        }
        String digits = text.substring(start);
        long number = Long.parseLong(digits) + round;
        String counted = Long.toString(number);
        // keep leading zeros ("Item 007" goes on as "Item 008")
        while (counted.length() < digits.length()) {
            counted = "0" + counted;
        }
        return text.substring(0, start) + counted;
    }

    /** The name count rounds after text in names (the JDK's lists may hold empty entries), or null. */
    private static String nextName(String text, String[] names, int count, int round) {
        String[] list = new String[count];
        int size = 0;
        for (String name : names) {
            if (name != null && name.length() > 0 && size < count) {
                list[size++] = name;
            }
        }
        if (size < count) {
            return null;
        }
        for (int i = 0; i < count; i++) {
            if (list[i].equalsIgnoreCase(text)) {
                String name = list[(i + round) % count];
                if (text.equals(text.toUpperCase(Locale.getDefault()))) {
                    return name.toUpperCase(Locale.getDefault());
                }
                return text.equals(text.toLowerCase(Locale.getDefault())) ? name.toLowerCase(Locale.getDefault()) : name;
            }
        }
        return null;
    }

    /** Where the digits ending the text start (at most 9 of them), or -1 when it ends otherwise. */
    static int trailingNumberStart(String text) {
        int i = text.length();
        while (i > 0 && Character.isDigit(text.charAt(i - 1)) && text.length() - i < 9) {
            i--;
        }
        return i == text.length() ? -1 : i;
    }
}
