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

    private static FontManager fontManager;

    protected FontManager() {
    }

    /** Sets the platform's font manager, which knows the fonts the device has. */
    public static synchronized void setFontManager(FontManager manager) {
        fontManager = manager;
    }

    public static synchronized FontManager getFontManager() {
        return fontManager;
    }

    /**
     * The font families the user may pick: those of the platform's font manager, else those
     * found in the device's font folders.
     */
    public static String[] getAvailableFontFamilyNames() {
        FontManager manager = getFontManager();
        String[] names = manager == null ? null : manager.getFamilyNames();
        return names != null ? names : getSortedAvailableUserFontFamilyNames();
    }

    /** The font families this manager knows, or null to use the device's font folders. */
    protected String[] getFamilyNames() {
        return null;
    }

    /** The font new cells of a spreadsheet use: the default font of the current locale. */
    public static String getDefaultFontNameForCalc() {
        return com.tf.common.i18n.TextUtils2.getDefaultFontName(com.tf.common.i18n.CurrentLocale.getLocale());
    }

    /** Whether the device has a font of that family. */
    public static boolean isSystemFont(String name) {
        if (name == null) {
            return false;
        }
        for (String family : getAvailableFontFamilyNames()) {
            if (family.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The font of that name with the script it is made for, told from the name: names in Hangul
     * or of the Korean system fonts are Korean, and so on; symbol fonts are symbol; the rest Latin.
     */
    public static FontInfo getFontInfo(String name) {
        return new FontInfo(name, scriptOf(name == null ? "" : name));
    }

    private static int scriptOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        for (int i = 0; i < name.length(); i++) {
            Character.UnicodeBlock b = Character.UnicodeBlock.of(name.charAt(i));
            if (b == Character.UnicodeBlock.HANGUL_SYLLABLES || b == Character.UnicodeBlock.HANGUL_JAMO) {
                return FontInfo.SCRIPT_KOREAN;
            }
            if (b == Character.UnicodeBlock.HIRAGANA || b == Character.UnicodeBlock.KATAKANA
                    || b == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                return FontInfo.SCRIPT_JAPANESE;
            }
        }
        if (startsWithAny(n, "gulim", "dotum", "batang", "gungsuh", "malgun", "nanum", "hy", "hcr", "\ud55c")) {
            return FontInfo.SCRIPT_KOREAN;
        }
        if (startsWithAny(n, "ms gothic", "ms pgothic", "ms mincho", "ms pmincho", "ms ui gothic", "meiryo", "yu gothic", "yu mincho")) {
            return FontInfo.SCRIPT_JAPANESE;
        }
        if (startsWithAny(n, "pmingliu", "mingliu", "microsoft jhenghei", "dfkai")
                || name.indexOf('\u7d30') >= 0 || name.indexOf('\u6a19') >= 0) {
            return FontInfo.SCRIPT_TRADITIONAL_CHINESE;
        }
        if (startsWithAny(n, "simsun", "nsimsun", "simhei", "microsoft yahei", "kaiti", "fangsong", "dengxian")
                || name.indexOf('\u5b8b') >= 0 || name.indexOf('\u9ed1') >= 0) {
            return FontInfo.SCRIPT_SIMPLIFIED_CHINESE;
        }
        if (startsWithAny(n, "symbol", "wingdings", "webdings", "marlett")) {
            return FontInfo.SCRIPT_SYMBOL;
        }
        return FontInfo.SCRIPT_LATIN;
    }

    private static boolean startsWithAny(String name, String... prefixes) {
        for (String p : prefixes) {
            if (name.startsWith(p)) {
                return true;
            }
        }
        return false;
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
