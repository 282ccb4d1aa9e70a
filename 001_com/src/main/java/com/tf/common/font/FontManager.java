package com.tf.common.font;

import java.io.File;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The fonts the documents may use (minimal: the members the presentation model calls).
 */
public class FontManager {

    private static final String DEFAULT_SHOW_FONT = "Arial";

    private static final String[] FONT_DIRS = { "/system/fonts", "/system/font", "/data/fonts" };

    private static String[] userFontFamilyNames;

    private FontManager() {
    }

    /**
     * Returns the font a new presentation text uses.
     */
    public static String getDefaultFontNameForShow() {
        return DEFAULT_SHOW_FONT;
    }

    /**
     * Returns the family name of a font as shown for the given locale.
     */
    public static String getFamilyName(Locale locale, String fontName) {
        return fontName;
    }

    /**
     * Returns the family names of the fonts installed on the device, sorted, the default show font
     * among them.
     */
    public static synchronized String[] getSortedAvailableUserFontFamilyNames() {
        if (userFontFamilyNames == null) {
            TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            names.add(DEFAULT_SHOW_FONT);
            for (String dir : FONT_DIRS) {
                File[] files = new File(dir).listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    String n = f.getName();
                    int dot = n.lastIndexOf('.');
                    if (dot <= 0) {
                        continue;
                    }
                    String ext = n.substring(dot + 1).toLowerCase(Locale.ROOT);
                    if (!ext.equals("ttf") && !ext.equals("otf") && !ext.equals("ttc")) {
                        continue;
                    }
                    String family = n.substring(0, dot);
                    int dash = family.indexOf('-');
                    if (dash > 0) {
                        family = family.substring(0, dash);
                    }
                    names.add(family);
                }
            }
            userFontFamilyNames = names.toArray(new String[names.size()]);
        }
        return userFontFamilyNames;
    }
}
