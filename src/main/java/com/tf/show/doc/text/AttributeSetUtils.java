/*
 * Static helpers over text attribute sets. Each setter boxes its primitive (Boolean, Integer,
 * Float, Character) and stores it under a TextAttributes key with addAttribute. Each reader goes
 * through getAttribute, so values set only on a parent set are found too. A reader returns a fixed
 * default (0, -1 or null) when the set is null, the key is unset, or the stored value is of
 * another type. TextFormat wraps a set to turn its colour attributes into an MSOColor.
 */
package com.tf.show.doc.text;

/**
 * Sets and reads the attributes of presentation text (keys in {@link TextAttributes}).
 */
public final class AttributeSetUtils {

    /**
     * No instances; every member is static.
     */
    private AttributeSetUtils() {
    }

    public static void setBold(MutableAttributeSet a, boolean b) {
        // Stores the flag as a Boolean, so false is stored as a value rather than being the same
        // as unset.
        a.addAttribute(TextAttributes.BOLD, Boolean.valueOf(b));
    }

    public static void setItalic(MutableAttributeSet a, boolean b) {
        a.addAttribute(TextAttributes.ITALIC, Boolean.valueOf(b));
    }

    public static void setUnderline(MutableAttributeSet a, boolean b) {
        a.addAttribute(TextAttributes.UNDERLINE, Boolean.valueOf(b));
    }

    public static void setStrike(MutableAttributeSet a, boolean b) {
        a.addAttribute(TextAttributes.STRIKE, Boolean.valueOf(b));
    }

    public static void setFontSize(MutableAttributeSet a, float size) {
        a.addAttribute(TextAttributes.FONT_SIZE, Float.valueOf(size));
    }

    public static void setFontName(MutableAttributeSet a, String name) {
        a.addAttribute(TextAttributes.FONT_NAME, name);
    }

    public static void setFontIndex(MutableAttributeSet a, int index) {
        a.addAttribute(TextAttributes.FONT_INDEX, Integer.valueOf(index));
    }

    public static void setColor(MutableAttributeSet a, int rgb) {
        // The int goes in boxed as an Integer. TextFormat.getTextColor reads it back through
        // TextAttributes.getColor when no scheme colour is set.
        a.addAttribute(TextAttributes.COLOR, Integer.valueOf(rgb));
    }

    public static void setLanguageId(MutableAttributeSet a, int languageId) {
        a.addAttribute(TextAttributes.LANGUAGE_ID, Integer.valueOf(languageId));
    }

    public static void setScriptType(MutableAttributeSet a, int scriptType) {
        a.addAttribute(TextAttributes.SCRIPT_TYPE, Integer.valueOf(scriptType));
    }

    public static void setHyperlinkId(MutableAttributeSet a, int hyperlinkId) {
        a.addAttribute(TextAttributes.HYPERLINK_ID, Integer.valueOf(hyperlinkId));
    }

    public static int getHyperlinkId(AttributeSet a) {
        return TextAttributes.getHyperlinkId(a);
    }

    public static void setAlignment(MutableAttributeSet a, int alignment) {
        a.addAttribute(TextAttributes.ALIGNMENT, Integer.valueOf(alignment));
    }

    public static int getAlignment(AttributeSet a) {
        return TextAttributes.getAlignment(a);
    }

    public static void setParagraphLevel(MutableAttributeSet a, int level) {
        a.addAttribute(TextAttributes.LEVEL, Integer.valueOf(level));
    }

    public static void setHangingIndent(MutableAttributeSet a, boolean b) {
        a.addAttribute(TextAttributes.HANGING_INDENT, Boolean.valueOf(b));
    }

    /** Sets the bullet type (see the BULLET_ constants of {@link TextAttributes}). */
    public static void setBulletType(MutableAttributeSet a, int type) {
        a.addAttribute(TextAttributes.BULLET_TYPE, Integer.valueOf(type));
    }

    public static boolean isBulletOn(AttributeSet a) {
        return TextAttributes.hasBullet(a);
    }

    public static void setBulletChar(MutableAttributeSet a, char c) {
        a.addAttribute(TextAttributes.BULLET_CHAR, Character.valueOf(c));
    }

    /** Returns the bullet character, or 0 when unset. */
    public static char getBulletChar(AttributeSet a) {
        // A stored value that is not a Character reads as 0, the same as unset. For example, a
        // String "x" under BULLET_CHAR gives 0.
        Object v = a != null ? a.getAttribute(TextAttributes.BULLET_CHAR) : null;
        return v instanceof Character ? ((Character) v).charValue() : 0;
    }

    public static void setBulletFont(MutableAttributeSet a, String font) {
        a.addAttribute(TextAttributes.BULLET_FONT, font);
    }

    public static String getBulletFont(AttributeSet a) {
        Object v = a != null ? a.getAttribute(TextAttributes.BULLET_FONT) : null;
        // Any stored object is turned into text with toString, so a non-String value still gives a
        // name.
        return v != null ? v.toString() : null;
    }

    public static void setBulletSubtype(MutableAttributeSet a, int subtype) {
        a.addAttribute(TextAttributes.BULLET_SUBTYPE, Integer.valueOf(subtype));
    }

    public static int getBulletSubtype(AttributeSet a) {
        return TextAttributes.getInt(a, TextAttributes.BULLET_SUBTYPE, 0);
    }

    public static int getBulletIndex(AttributeSet a) {
        // The default is -1 here, while getBulletSubtype's default is 0, so callers must test each
        // against its own default.
        return TextAttributes.getInt(a, TextAttributes.BULLET_INDEX, -1);
    }

    /** Whether the set defines no attribute of its own. */
    public static boolean isEmptySet(AttributeSet a) {
        // A null set counts as empty, so callers need no null check first.
        return a == null || a.getAttributeCount() == 0;
    }

    /** The field the run holds (a slide number, a date...), or null. */
    public static FieldData findField(Element run) {
        // A null run gives null. The run's attribute set itself must not be null, because
        // getAttributes is used without a check.
        if (run == null) {
            return null;
        }
        Object v = run.getAttributes().getAttribute(TextAttributes.FIELD);
        return v instanceof FieldData ? (FieldData) v : null;
    }

    /** The kind of the field the set holds ({@link FieldData#type}), or -1 when it holds none. */
    public static int indexOfField(AttributeSet a) {
        Object v = a != null ? a.getAttribute(TextAttributes.FIELD) : null;
        // Gives -1 both when nothing is set and when the FIELD value is not a FieldData.
        return v instanceof FieldData ? ((FieldData) v).type : -1;
    }

    /** The format of a text style's text (that a table style part gives its cells). */
    public static TextFormat getTextFormat(AttributeSet a) {
        // Wraps the given set itself, not a copy, so the colour is read when getTextColor is
        // called. A null set is allowed.
        return new TextFormat(a);
    }

    /** A text style's format: its colour, a scheme colour or an RGB one, black when it sets none. */
    public static final class TextFormat {
        private final AttributeSet attributes;

        TextFormat(AttributeSet attributes) {
            this.attributes = attributes;
        }

        public com.tf.drawing.MSOColor getTextColor() {
            // The scheme key is COLOR's string form with "Scheme" added. It is checked first, so a
            // scheme colour wins when the set holds both a scheme colour and an RGB one.
            Object scheme = attributes != null ? attributes.getAttribute(TextAttributes.COLOR + "Scheme") : null;
            if (scheme instanceof Integer) {
                // The Integer is used as the scheme colour index.
                return new com.tf.drawing.MSOColor(com.tf.drawing.MSOColor.TYPE_SCHEME, ((Integer) scheme).intValue());
            }
            Integer rgb = TextAttributes.getColor(attributes);
            // Color(int) ignores the top byte, so the colour is always opaque. An unset colour
            // gives 0, which is black, and 0xFF0000 gives red.
            return new com.tf.drawing.MSOColor(new java.awt.Color(rgb != null ? rgb.intValue() : 0));
        }
    }
}
