package com.tf.show.doc.text;

/**
 * The keys of the character and paragraph attributes of presentation text, with typed reads
 * that fall back to a default when a set (and its parents) does not define the attribute.
 */
public final class TextAttributes {

    private TextAttributes() {
    }

    // character attributes
    public static final String BOLD = "bold";
    public static final String ITALIC = "italic";
    public static final String UNDERLINE = "underline";
    public static final String STRIKE = "strike";
    public static final String FONT_SIZE = "fontSize";
    public static final String FONT_NAME = "fontName";
    public static final String FONT_INDEX = "fontIndex";
    public static final String COLOR = "color";
    public static final String LANGUAGE_ID = "languageId";
    public static final String ALT_LANGUAGE_ID = "altLanguageId";
    public static final String SCRIPT_TYPE = "scriptType";
    public static final String HYPERLINK_ID = "hyperlinkId";
    public static final String FIELD = "field";

    // paragraph attributes
    public static final String ALIGNMENT = "alignment";
    public static final String LEVEL = "level";
    public static final String HANGING_INDENT = "hangingIndent";
    public static final String LEFT_MARGIN = "leftMargin";
    public static final String INDENT = "indent";
    public static final String SPACE_BEFORE = "spaceBefore";
    public static final String SPACE_AFTER = "spaceAfter";
    public static final String LINE_SPACING = "lineSpacing";
    public static final String BULLET_TYPE = "bulletType";
    public static final String BULLET_CHAR = "bulletChar";
    public static final String BULLET_FONT = "bulletFont";
    public static final String BULLET_INDEX = "bulletIndex";
    public static final String BULLET_SUBTYPE = "bulletSubtype";
    public static final String BULLET_COLOR = "bulletColor";
    public static final String BULLET_SIZE = "bulletSize";
    public static final String AUTO_NUMBER_SCHEME = "autoNumberScheme";
    public static final String AUTO_NUMBER_START = "autoNumberStart";

    /** Alignments. */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_JUSTIFY = 3;

    /** Bullet types: none, a character, an automatic number, a picture. */
    public static final int BULLET_NONE = 0;
    public static final int BULLET_CHARACTER = 1;
    public static final int BULLET_AUTO_NUMBER = 2;
    public static final int BULLET_PICTURE = 3;

    static boolean getBoolean(AttributeSet a, Object key, boolean def) {
        Object v = a != null ? a.getAttribute(key) : null;
        return v instanceof Boolean ? ((Boolean) v).booleanValue() : def;
    }

    static int getInt(AttributeSet a, Object key, int def) {
        Object v = a != null ? a.getAttribute(key) : null;
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    static float getFloat(AttributeSet a, Object key, float def) {
        Object v = a != null ? a.getAttribute(key) : null;
        return v instanceof Number ? ((Number) v).floatValue() : def;
    }

    public static boolean isBold(AttributeSet a) {
        return getBoolean(a, BOLD, false);
    }

    public static boolean isItalic(AttributeSet a) {
        return getBoolean(a, ITALIC, false);
    }

    public static boolean isUnderline(AttributeSet a) {
        return getBoolean(a, UNDERLINE, false);
    }

    public static boolean isStrike(AttributeSet a) {
        return getBoolean(a, STRIKE, false);
    }

    /** Returns the font size in points, 18 when unset. */
    public static float getFontSize(AttributeSet a) {
        return getFloat(a, FONT_SIZE, 18f);
    }

    public static String getFontName(AttributeSet a) {
        Object v = a != null ? a.getAttribute(FONT_NAME) : null;
        return v != null ? v.toString() : null;
    }

    public static int getFontIndex(AttributeSet a) {
        return getInt(a, FONT_INDEX, -1);
    }

    /** Returns the text color as an RGB value, or null when unset. */
    public static Integer getColor(AttributeSet a) {
        Object v = a != null ? a.getAttribute(COLOR) : null;
        return v instanceof Integer ? (Integer) v : null;
    }

    public static int getLanguageId(AttributeSet a) {
        return getInt(a, LANGUAGE_ID, 0);
    }

    public static int getAltLanguageId(AttributeSet a) {
        return getInt(a, ALT_LANGUAGE_ID, 0);
    }

    public static int getHyperlinkId(AttributeSet a) {
        return getInt(a, HYPERLINK_ID, -1);
    }

    public static int getAlignment(AttributeSet a) {
        return getInt(a, ALIGNMENT, ALIGN_LEFT);
    }

    /** Returns the outline level of a paragraph, 0 for the first. */
    public static int getLevel(AttributeSet a) {
        return getInt(a, LEVEL, 0);
    }

    /** The kind of bullet: {@link #BULLET_NONE}, character, auto number or picture. */
    public static int getBulletType(AttributeSet a) {
        return getInt(a, BULLET_TYPE, BULLET_NONE);
    }

    public static boolean hasBullet(AttributeSet a) {
        return getInt(a, BULLET_TYPE, BULLET_NONE) != BULLET_NONE;
    }

    public static boolean hasAutoNumber(AttributeSet a) {
        return getInt(a, BULLET_TYPE, BULLET_NONE) == BULLET_AUTO_NUMBER;
    }

    public static boolean hasBulletPicture(AttributeSet a) {
        return getInt(a, BULLET_TYPE, BULLET_NONE) == BULLET_PICTURE;
    }

    public static String getAutoNumberScheme(AttributeSet a) {
        Object v = a != null ? a.getAttribute(AUTO_NUMBER_SCHEME) : null;
        return v != null ? v.toString() : null;
    }

    public static int getAutoNumberStart(AttributeSet a) {
        return getInt(a, AUTO_NUMBER_START, 1);
    }

    public static int getBulletPictureIndex(AttributeSet a) {
        return getInt(a, BULLET_INDEX, -1);
    }

    public static float getLeftMargin(AttributeSet a) {
        return getFloat(a, LEFT_MARGIN, 0f);
    }

    public static float getIndent(AttributeSet a) {
        return getFloat(a, INDENT, 0f);
    }

    public static float getSpaceBefore(AttributeSet a) {
        return getFloat(a, SPACE_BEFORE, 0f);
    }

    public static float getSpaceAfter(AttributeSet a) {
        return getFloat(a, SPACE_AFTER, 0f);
    }

    /** Returns the line spacing in percent of the line, 100 when unset. */
    public static float getLineSpacing(AttributeSet a) {
        return getFloat(a, LINE_SPACING, 100f);
    }
}
