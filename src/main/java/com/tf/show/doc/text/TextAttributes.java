/*
 * Names the string keys under which presentation text keeps its character and paragraph
 * attributes, and reads them back as typed values. Every getter accepts a null set and looks the
 * key up with getAttribute, so a value inherited through a resolve parent counts. A missing value
 * yields the getter's default, and most getters also fall back to the default on a value of the
 * wrong type. The int constants are the values that the alignment and bullet-type attributes hold.
 */
package com.tf.show.doc.text;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;

/**
 * The keys of the character and paragraph attributes of presentation text, with typed reads
 * that fall back to a default when a set (and its parents) does not define the attribute.
 */
public final class TextAttributes {

    /**
     * Private so the class cannot be instantiated from outside; it holds only constants and static
     * reads.
     */
    private TextAttributes() {
    }

    // character attributes
    public static final String BOLD = "bold";
    /**
     * The attribute maps compare keys by string equality, so each name here must differ from every
     * other key. BOLD and ITALIC hold Booleans; UNDERLINE and STRIKE may also hold a Number kind
     * (see getUnderlineType and getStrikeType).
     */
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
    /**
     * Holds the FieldData of a run whose text the program fills in; getFieldData returns null for
     * any other value.
     */
    public static final String FIELD = "field";

    // paragraph attributes
    public static final String ALIGNMENT = "alignment";
    /**
     * Read by getLevel, which ParagraphElement.getIndentLevel uses for a paragraph's outline
     * level.
     */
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
    public static final String RIGHT_TO_LEFT = "rightToLeft";
    public static final String EAST_ASIAN_LINE_BREAK = "eastAsianLineBreak";
    public static final String LATIN_WORD_WRAP = "latinWordWrap";
    public static final String HANGING_PUNCTUATION = "hangingPunctuation";
    public static final String DEFAULT_TAB_SIZE = "defaultTabSize";
    public static final String BULLET_FONT_INDEX = "bulletFontIndex";
    /**
     * Holds a TabSet; getTabs ignores a value of any other type.
     */
    public static final String TABS = "tabs";

    // character attributes the writers read beside the ones above
    public static final String BASELINE = "baseline";
    public static final String CAP_TYPE = "capType";
    public static final String CHAR_SPACING = "charSpacing";
    public static final String KERNING = "kerning";
    public static final String KUMIMOJI = "kumimoji";
    public static final String NORMALIZE_HEIGHT = "normalizeHeight";
    public static final String DIRTY = "dirty";
    public static final String SPELLING_ERROR = "spellingError";
    public static final String NO_PROOF = "noProof";
    public static final String BACKGROUND = "background";
    public static final String UNDERLINE_COLOR = "underlineColor";
    public static final String LINE_FORMAT = "lineFormat";
    public static final String FILL_FORMAT = "fillFormat";
    public static final String SHADOW = "shadow";
    public static final String REFLECTION = "reflection";
    public static final String SOFT_EDGE = "softEdge";
    public static final String GLOW = "glow";
    /**
     * This key and the three after it hold font indexes as ints, which read as -1 when unset.
     */
    public static final String LATIN_FONT = "latinFont";
    public static final String EAST_ASIAN_FONT = "eastAsianFont";
    public static final String COMPLEX_SCRIPT_FONT = "complexScriptFont";
    public static final String SYMBOL_FONT = "symbolFont";

    /** Alignments. */
    public static final int ALIGN_LEFT = 0;
    /**
     * Values of ALIGNMENT; ALIGN_LEFT is also what getAlignment returns when the key is unset.
     */
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_JUSTIFY = 3;

    /** Bullet types: none, a character, an automatic number, a picture. */
    public static final int BULLET_NONE = 0;
    /**
     * Values of BULLET_TYPE; hasBullet, hasAutoNumber and hasBulletPicture compare against them.
     */
    public static final int BULLET_CHARACTER = 1;
    public static final int BULLET_AUTO_NUMBER = 2;
    public static final int BULLET_PICTURE = 3;

    /**
     * Reads the key through the set and its parents. A null set, a missing key or a non-Boolean
     * value gives def, so a String "true" reads as def.
     */
    static boolean getBoolean(AttributeSet a, Object key, boolean def) {
        Object v = a != null ? a.getAttribute(key) : null;
        return v instanceof Boolean ? ((Boolean) v).booleanValue() : def;
    }

    /**
     * Accepts any Number and cuts it to an int with intValue, so a Float 12.7 reads as 12; any
     * other type gives def.
     */
    static int getInt(AttributeSet a, Object key, int def) {
        Object v = a != null ? a.getAttribute(key) : null;
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    /**
     * Any Number converts with floatValue, so an Integer 24 reads as 24.0.
     */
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
        // A stored value that is not a Number also reads as 18.
        return getFloat(a, FONT_SIZE, 18f);
    }

    public static String getFontName(AttributeSet a) {
        // Any non-null value becomes a string through toString, not only a String.
        Object v = a != null ? a.getAttribute(FONT_NAME) : null;
        return v != null ? v.toString() : null;
    }

    public static int getFontIndex(AttributeSet a) {
        return getInt(a, FONT_INDEX, -1);
    }

    /** Returns the text color as an RGB value, or null when unset. */
    public static Integer getColor(AttributeSet a) {
        // Only an Integer counts; a Long or any other Number reads as null, unlike the int
        // getters, which accept any Number.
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
        // An unset paragraph reads as ALIGN_LEFT.
        return getInt(a, ALIGNMENT, ALIGN_LEFT);
    }

    /** Returns the outline level of a paragraph, 0 for the first. */
    public static int getLevel(AttributeSet a) {
        // Read as an int, so a Float 1.9 reads as level 1.
        return getInt(a, LEVEL, 0);
    }

    /** The kind of bullet: {@link #BULLET_NONE}, character, auto number or picture. */
    public static int getBulletType(AttributeSet a) {
        return getInt(a, BULLET_TYPE, BULLET_NONE);
    }

    public static boolean hasBullet(AttributeSet a) {
        // Any bullet type other than BULLET_NONE counts, including a number that is none of the
        // four constants.
        return getInt(a, BULLET_TYPE, BULLET_NONE) != BULLET_NONE;
    }

    public static boolean hasAutoNumber(AttributeSet a) {
        return getInt(a, BULLET_TYPE, BULLET_NONE) == BULLET_AUTO_NUMBER;
    }

    public static boolean hasBulletPicture(AttributeSet a) {
        return getInt(a, BULLET_TYPE, BULLET_NONE) == BULLET_PICTURE;
    }

    public static String getAutoNumberScheme(AttributeSet a) {
        // Returns the stored value as a string; getAutoNumberSchemeNumber matches it against
        // AUTO_NUMBER_SCHEMES.
        Object v = a != null ? a.getAttribute(AUTO_NUMBER_SCHEME) : null;
        return v != null ? v.toString() : null;
    }

    /** The auto-number schemes in the order of the binary format's scheme numbers. */
    public static final String[] AUTO_NUMBER_SCHEMES = {
        "alphaLcPeriod", "alphaUcPeriod", "arabicParenR", "arabicPeriod", "romanLcParenBoth",
        "romanLcParenR", "romanLcPeriod", "romanUcPeriod", "alphaLcParenBoth", "alphaLcParenR",
        "alphaUcParenBoth", "alphaUcParenR", "arabicParenBoth", "arabicPlain", "romanUcParenBoth",
        "romanUcParenR", "ea1ChsPlain", "ea1ChsPeriod", "circleNumDbPlain", "circleNumWdWhitePlain",
        "circleNumWdBlackPlain", "ea1ChtPlain", "ea1ChtPeriod", "arabic1Minus", "arabic2Minus",
        "hebrew2Minus", "ea1JpnKorPlain", "ea1JpnKorPeriod" };

    /**
     * Returns the auto-number scheme as the binary format numbers it (the scheme's number in the
     * high word, 1 in the low word), -1 when unset or unknown.
     */
    public static int getAutoNumberSchemeNumber(AttributeSet a) {
        String name = getAutoNumberScheme(a);
        // A null name ends the loop at once, so an unset scheme falls through to -1. Matching is
        // exact and case-sensitive.
        for (int i = 0; name != null && i < AUTO_NUMBER_SCHEMES.length; i++) {
            if (AUTO_NUMBER_SCHEMES[i].equals(name)) {
                // The shift binds tighter than the or, so the index fills the high word and the
                // low word is always 1. For example, "arabicPeriod" at index 3 gives 3 << 16 | 1 =
                // 196609.
                return i << 16 | 1;
            }
        }
        return -1;
    }

    public static int getAutoNumberStart(AttributeSet a) {
        // Numbering starts at 1 when no start is set.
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
        // A value of 100 means the line's own height, because the value is a percent and not
        // points.
        return getFloat(a, LINE_SPACING, 100f);
    }

    public static boolean isRightToLeft(AttributeSet a) {
        return getBoolean(a, RIGHT_TO_LEFT, false);
    }

    public static boolean isEastAsianLineBreak(AttributeSet a) {
        // Unlike the other boolean flags, this one and isLatinWordWrap default to true, so both
        // read as on when unset.
        return getBoolean(a, EAST_ASIAN_LINE_BREAK, true);
    }

    public static boolean isLatinWordWrap(AttributeSet a) {
        return getBoolean(a, LATIN_WORD_WRAP, true);
    }

    public static boolean isHangingPunctuation(AttributeSet a) {
        return getBoolean(a, HANGING_PUNCTUATION, false);
    }

    /** Returns the default tab width in points, one inch when unset. */
    public static float getDefaultTabSize(AttributeSet a) {
        return getFloat(a, DEFAULT_TAB_SIZE, 72f);
    }

    /** Returns what the run's field shows, or null when the run is no field. */
    public static FieldData getFieldData(AttributeSet a) {
        Object v = a != null ? a.getAttribute(FIELD) : null;
        // A missing value or any value that is not a FieldData means the run is no field.
        return v instanceof FieldData ? (FieldData) v : null;
    }

    /** Returns the paragraph's tab stops, or null when it sets none. */
    public static TabSet getTabs(AttributeSet a) {
        Object v = a != null ? a.getAttribute(TABS) : null;
        // The stored TabSet is returned itself, not a copy.
        return v instanceof TabSet ? (TabSet) v : null;
    }

    /** Returns the bullet character as a char code, or 0 when unset. */
    public static int getBulletChar(AttributeSet a) {
        Object v = a != null ? a.getAttribute(BULLET_CHAR) : null;
        // A Character gives its code (for example, 'A' gives 65), a Number gives its int value,
        // and anything else gives 0.
        if (v instanceof Character) {
            return ((Character) v).charValue();
        }
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public static boolean hasBulletFont(AttributeSet a) {
        // True when either the font-name key or the font-index key resolves to a value, so a
        // paragraph that names only an index counts.
        return a != null && (a.getAttribute(BULLET_FONT) != null || a.getAttribute(BULLET_FONT_INDEX) != null);
    }

    /** Returns the index of the bullet font in the document's font collection, -1 when unset. */
    public static int getBulletFontIndex(AttributeSet a) {
        return getInt(a, BULLET_FONT_INDEX, -1);
    }

    public static boolean hasBulletColor(AttributeSet a) {
        // Only an MSOColor counts, so a value of another type reads as no bullet colour, matching
        // getBulletColor.
        return a != null && a.getAttribute(BULLET_COLOR) instanceof MSOColor;
    }

    public static MSOColor getBulletColor(AttributeSet a) {
        Object v = a != null ? a.getAttribute(BULLET_COLOR) : null;
        return v instanceof MSOColor ? (MSOColor) v : null;
    }

    public static boolean hasBulletSize(AttributeSet a) {
        // Requires a Number, so this is true exactly when getBulletSize would not fall back to
        // 100.
        return a != null && a.getAttribute(BULLET_SIZE) instanceof Number;
    }

    /** Returns the bullet size in percent of the text, 100 when unset. */
    public static int getBulletSize(AttributeSet a) {
        return getInt(a, BULLET_SIZE, 100);
    }

    /** Returns 0 for no strike, 1 for a single and 2 for a double one; a plain strike is single. */
    public static int getStrikeType(AttributeSet a) {
        Object v = a != null ? a.getAttribute(STRIKE) : null;
        if (v instanceof Boolean) {
            // A Boolean maps to 0 or 1, while a Number is taken as the strike kind itself, so an
            // Integer 2 reads as a double strike.
            return ((Boolean) v).booleanValue() ? 1 : 0;
        }
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    /** Returns the underline kind as the writers number it (0 none, 2 single); a plain underline is single. */
    public static int getUnderlineType(AttributeSet a) {
        Object v = a != null ? a.getAttribute(UNDERLINE) : null;
        if (v instanceof Boolean) {
            // True maps to 2 to match the single-underline number, and false maps to 0; a Number
            // passes through as the underline kind.
            return ((Boolean) v).booleanValue() ? 2 : 0;
        }
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public static MSOColor getUnderlineColor(AttributeSet a) {
        Object v = a != null ? a.getAttribute(UNDERLINE_COLOR) : null;
        // Returns null unless an MSOColor is stored.
        return v instanceof MSOColor ? (MSOColor) v : null;
    }

    /** Returns the baseline shift in percent of the font size (superscript above 0). */
    public static int getBaseline(AttributeSet a) {
        // Read as an int, so a fractional shift is cut toward zero.
        return getInt(a, BASELINE, 0);
    }

    /** Returns 0 for no caps, 1 for small caps and 2 for all caps. */
    public static int getCapType(AttributeSet a) {
        return getInt(a, CAP_TYPE, 0);
    }

    public static int getCharSpacing(AttributeSet a) {
        return getInt(a, CHAR_SPACING, 0);
    }

    public static int getKerning(AttributeSet a) {
        return getInt(a, KERNING, 0);
    }

    public static boolean isKumimoji(AttributeSet a) {
        return getBoolean(a, KUMIMOJI, false);
    }

    public static boolean isNormalizeHeight(AttributeSet a) {
        return getBoolean(a, NORMALIZE_HEIGHT, false);
    }

    public static boolean isDirty(AttributeSet a) {
        return getBoolean(a, DIRTY, false);
    }

    public static boolean isSpellingError(AttributeSet a) {
        return getBoolean(a, SPELLING_ERROR, false);
    }

    public static boolean isNoProof(AttributeSet a) {
        return getBoolean(a, NO_PROOF, false);
    }

    public static boolean hasBackground(AttributeSet a) {
        // Reads a Boolean flag; any other stored value reads as false.
        return getBoolean(a, BACKGROUND, false);
    }

    public static LineFormat getLineFormat(AttributeSet a) {
        // This getter and each format getter after it return the stored object only when it has
        // the expected drawing type, and null otherwise.
        Object v = a != null ? a.getAttribute(LINE_FORMAT) : null;
        return v instanceof LineFormat ? (LineFormat) v : null;
    }

    public static FillFormat getFillFormat(AttributeSet a) {
        Object v = a != null ? a.getAttribute(FILL_FORMAT) : null;
        return v instanceof FillFormat ? (FillFormat) v : null;
    }

    public static OuterShadowFormat getShadow(AttributeSet a) {
        Object v = a != null ? a.getAttribute(SHADOW) : null;
        return v instanceof OuterShadowFormat ? (OuterShadowFormat) v : null;
    }

    public static ReflectionFormat getReflection(AttributeSet a) {
        Object v = a != null ? a.getAttribute(REFLECTION) : null;
        return v instanceof ReflectionFormat ? (ReflectionFormat) v : null;
    }

    public static SoftEdgesFormat getSoftEdge(AttributeSet a) {
        Object v = a != null ? a.getAttribute(SOFT_EDGE) : null;
        return v instanceof SoftEdgesFormat ? (SoftEdgesFormat) v : null;
    }

    public static GlowFormat getGlow(AttributeSet a) {
        Object v = a != null ? a.getAttribute(GLOW) : null;
        return v instanceof GlowFormat ? (GlowFormat) v : null;
    }

    /** Returns the latin font's index in the document's font collection (or a theme font's), -1 when unset. */
    public static int getLatinFont(AttributeSet a) {
        // Read as an int index like the other font keys, so a String font name stored here reads
        // as -1.
        return getInt(a, LATIN_FONT, -1);
    }

    public static int getEastAsianFont(AttributeSet a) {
        return getInt(a, EAST_ASIAN_FONT, -1);
    }

    public static int getComplexScriptFont(AttributeSet a) {
        return getInt(a, COMPLEX_SCRIPT_FONT, -1);
    }

    public static int getSymbolFont(AttributeSet a) {
        // Gives -1 when unset, as the other three font keys do.
        return getInt(a, SYMBOL_FONT, -1);
    }
}
