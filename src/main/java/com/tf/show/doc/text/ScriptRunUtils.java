package com.tf.show.doc.text;

import java.awt.Font;
import java.util.Locale;

/**
 * Picks the font a run of typed text takes from its script: Latin text, East Asian text (by
 * the language the text is typed in, or the character when the language says nothing) and the
 * other scripts each have their own.
 */
public final class ScriptRunUtils {

    private static final String LATIN_FONT = "Arial";
    private static final String OTHER_FONT = "Arial Unicode MS";

    private ScriptRunUtils() {
    }

    /**
     * @param otherScript whether the run is of a script neither Latin nor East Asian
     * @param latin whether the run is Latin
     * @param language the language the text is typed in (e.g. "ko", "ja_JP"), or null
     * @param ch a character of the run
     */
    public static Font getFont(boolean otherScript, boolean latin, String language, char ch) {
        String name;
        if (latin) {
            name = LATIN_FONT;
        } else if (otherScript) {
            name = OTHER_FONT;
        } else {
            name = eastAsianFont(language, ch);
        }
        return new Font(name, Font.PLAIN, 12);
    }

    private static String eastAsianFont(String language, char ch) {
        String lang = language != null ? language.toLowerCase(Locale.ROOT) : "";
        if (lang.startsWith("ko") || (ch >= 0xAC00 && ch <= 0xD7A3) || (ch >= 0x1100 && ch <= 0x11FF)
                || (ch >= 0x3130 && ch <= 0x318F)) {
            return "Malgun Gothic";
        }
        if (lang.startsWith("ja") || (ch >= 0x3040 && ch <= 0x30FF)) {
            return "MS PGothic";
        }
        if (lang.startsWith("zh_tw") || lang.startsWith("zh-tw") || lang.startsWith("zh_hk")
                || lang.startsWith("zh-hk")) {
            return "PMingLiU";
        }
        if (lang.startsWith("zh")) {
            return "SimSun";
        }
        return OTHER_FONT;
    }
}
