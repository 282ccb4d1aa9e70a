package com.tf.common.i18n;

import java.util.Locale;

/**
 * Text helpers that depend on the locale (minimal: the members the presentation model calls).
 */
public final class TextUtils2 {

    private TextUtils2() {
    }

    /**
     * Returns the font new text takes in the given locale.
     */
    public static String getDefaultFontName(Locale locale) {
        String lang = locale != null ? locale.getLanguage() : "";
        if ("ko".equals(lang)) {
            return "Malgun Gothic";
        }
        if ("ja".equals(lang)) {
            return "MS PGothic";
        }
        if ("zh".equals(lang)) {
            return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? "PMingLiU" : "SimSun";
        }
        return "Arial";
    }
}
