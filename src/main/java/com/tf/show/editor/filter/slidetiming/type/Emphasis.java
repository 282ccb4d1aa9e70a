package com.tf.show.editor.filter.slidetiming.type;

/**
 * The emphasis effects with their preset ids and the kind of option each offers. The name of a constant,
 * with spaces for underscores, is its preset value.
 */
public enum Emphasis {
    Change_Fill_Color(1, PropertyType.Color_Chooser),
    Change_Font(2, PropertyType.Change_Font_Name),
    Change_Font_Color(3, PropertyType.Color_Chooser),
    Change_Font_Size(4, PropertyType.Tiny_Small_Lager_Huge_NonAdvOption),
    Change_Font_Style(5, PropertyType.Change_Font_Style),
    Grow_Shrink(6, PropertyType.Tiny_Small_Lager_Huge),
    Change_Line_Color(7, PropertyType.Color_Chooser),
    Spin(8, PropertyType.QuarterSpin_HalfSpin_FullSpin_TwoSpin),
    Transparency(9, PropertyType.Percent25_Percent50_Percent75_Percent100),
    Bold_Flash(10, PropertyType.None),
    Blast(14, PropertyType.None),
    Bold_Reveal(15, PropertyType.None),
    Brush_On_Color(16, PropertyType.Color_Chooser),
    Brush_On_Underline(18, PropertyType.Color_Chooser),
    Color_Blend(19, PropertyType.Color_Chooser),
    Color_Wave(20, PropertyType.Color_Chooser),
    Complementary_Color(21, PropertyType.None),
    Complementary_Color_2(22, PropertyType.None),
    Contrasting_Color(23, PropertyType.None),
    Darken(24, PropertyType.None),
    Desaturate(25, PropertyType.None),
    Flash_Bulb(26, PropertyType.None),
    Flicker(27, PropertyType.None),
    Grow_With_Color(28, PropertyType.Color_Chooser),
    Lighten(30, PropertyType.None),
    Style_Emphasis(31, PropertyType.Color_Chooser),
    Teeter(32, PropertyType.None),
    Vertical_Highlight(33, PropertyType.Color_Chooser),
    Wave(34, PropertyType.None),
    Blink(35, PropertyType.None),
    Shimmer(36, PropertyType.None);

    private final int presetID;
    private final PropertyType propertyType;

    private Emphasis(int presetID, PropertyType propertyType) {
        this.presetID = presetID;
        this.propertyType = propertyType;
    }

    public int getPresetID() {
        return presetID;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    /** Returns the name shown for this effect, e.g. "Fly In". */
    public String getPresetValue() {
        return name().replace('_', ' ');
    }

    /**
     * Returns the preset id of the effect, or -1 for null.
     */
    public static int getPresetID(Emphasis effect) {
        return effect != null ? effect.presetID : -1;
    }

    /**
     * Returns the effect of the given name (either its preset value or its constant name), or
     * null.
     */
    public static Emphasis fromName(String name) {
        if (name == null) {
            return null;
        }
        for (Emphasis e : values()) {
            if (e.name().equalsIgnoreCase(name) || e.getPresetValue().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the effect with the given preset id, or null.
     */
    public static Emphasis fromPresetID(int presetID) {
        for (Emphasis e : values()) {
            if (e.presetID == presetID) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the kind of option of the effect with the given preset id; None when there is no
     * such effect.
     */
    public static PropertyType fromPreset(int presetID) {
        Emphasis e = fromPresetID(presetID);
        return e != null ? e.propertyType : PropertyType.None;
    }
}
