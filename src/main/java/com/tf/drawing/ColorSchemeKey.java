package com.tf.drawing;

/**
 * The theme colour slots a scheme colour (MSOColor type {@link MSOColor#TYPE_SCHEME}) names by
 * index. Each slot knows its colour in the default Office theme.
 */
public enum ColorSchemeKey {
    bg1(0xFFFFFF), tx1(0x000000), bg2(0xEEECE1), tx2(0x1F497D),
    accent1(0x4F81BD), accent2(0xC0504D), accent3(0x9BBB59), accent4(0x8064A2),
    accent5(0x4BACC6), accent6(0xF79646), hlink(0x0000FF), folHlink(0x800080),
    phClr(0x000000), dk1(0x000000), lt1(0xFFFFFF), dk2(0x1F497D), lt2(0xEEECE1);

    /** The slot text takes when nothing else is given. */
    public static final ColorSchemeKey DEFAULT_FONT_COLOR = tx1;

    private final int defaultRGB;

    ColorSchemeKey(int defaultRGB) {
        this.defaultRGB = defaultRGB;
    }

    public final int getIndex() {
        return ordinal();
    }

    /** The value a scheme colour ({@link MSOColor#TYPE_SCHEME}) holds for this slot: its index. */
    public final int getValue() {
        return ordinal();
    }

    /** The colour in the default Office theme, as 0xRRGGBB. */
    public final int getDefaultRGB() {
        return defaultRGB;
    }

    public static ColorSchemeKey fromIndex(int index) {
        ColorSchemeKey[] keys = values();
        return index >= 0 && index < keys.length ? keys[index] : null;
    }

    public static ColorSchemeKey fromValue(int value) {
        return fromIndex(value);
    }

    /** The slot a DrawingML name (bg1, accent1, ...) stands for, or null. */
    public static ColorSchemeKey fromName(String name) {
        for (ColorSchemeKey key : values()) {
            if (key.name().equals(name)) {
                return key;
            }
        }
        return null;
    }
}
