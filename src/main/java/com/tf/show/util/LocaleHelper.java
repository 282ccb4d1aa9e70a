package com.tf.show.util;

import java.util.Locale;

/**
 * The locale the presentation model writes and shows text in.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Whether text in the given locale runs from right to left.
     */
    public static boolean isRightToLeft(Locale locale) {
        String lang = locale != null ? locale.getLanguage() : "";
        return "ar".equals(lang) || "iw".equals(lang) || "he".equals(lang) || "fa".equals(lang)
                || "ur".equals(lang);
    }
}
