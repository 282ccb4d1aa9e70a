package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

/**
 * The theme font references text may name instead of a font ("+mj-lt" is the theme's major Latin
 * font ...). A text model that keeps fonts by index in a font table keeps these under negative
 * indexes of their own, from -2 on (-1 meaning no font).
 */
public enum ThemeFonts {
    MAJOR_LATIN("+mj-lt"),
    MAJOR_EAST_ASIAN("+mj-ea"),
    MAJOR_COMPLEX_SCRIPT("+mj-cs"),
    MINOR_LATIN("+mn-lt"),
    MINOR_EAST_ASIAN("+mn-ea"),
    MINOR_COMPLEX_SCRIPT("+mn-cs");

    private final String typeface;

    ThemeFonts(String typeface) {
        this.typeface = typeface;
    }

    /** The reference as text names it (+mj-lt ...). */
    public final String getTypeface() {
        return typeface;
    }

    /** The font index the reference is kept under. */
    public final int getIndex() {
        return -2 - ordinal();
    }

    /** Whether the reference is to the major (heading) font rather than the minor (body) one. */
    public final boolean isMajor() {
        return ordinal() < 3;
    }

    /** Whether a font index stands for a theme font reference. */
    public static boolean isThemeFont(int fontIndex) {
        return fromIndex(fontIndex) != null;
    }

    /** The reference kept under a font index, or null. */
    public static ThemeFonts fromIndex(int fontIndex) {
        int i = -2 - fontIndex;
        ThemeFonts[] all = values();
        return i >= 0 && i < all.length ? all[i] : null;
    }

    /** The reference a typeface names (+mn-lt ...), or null for a font's own name. */
    public static ThemeFonts fromTypeface(String typeface) {
        for (ThemeFonts f : values()) {
            if (f.typeface.equals(typeface)) {
                return f;
            }
        }
        return null;
    }
}
