package com.tf.thinkdroid.calcchart.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a cell's text into the lines it is drawn on.
 */
public final class TextSplitter {

    private TextSplitter() {
    }

    /** The pieces of text between the separators, empty pieces included ("a\n\nb" gives 3). */
    public static String[] split(String text, char separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == separator) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[parts.size()]);
    }
}
