package com.tf.show.editor.filter.slidetiming.type;

/**
 * The entrance effects with their preset ids and the kind of option each offers. The name of a constant,
 * with spaces for underscores, is its preset value.
 */
public enum Entrance {
    Appear(1, PropertyType.None),
    Fly_In(2, PropertyType.Direction_8),
    Blinds(3, PropertyType.Horizontal_Vertical),
    Box(4, PropertyType.In_Out),
    Checkerboard(5, PropertyType.Horizontal_Vertical),
    Circle(6, PropertyType.In_Out),
    Crawl_In(7, PropertyType.Direction_4),
    Diamond(8, PropertyType.In_Out),
    Dissolve_In(9, PropertyType.None),
    Fade(10, PropertyType.None),
    Flash_Once(11, PropertyType.None),
    Peek_In(12, PropertyType.Direction_4),
    Plus(13, PropertyType.In_Out),
    Random_Bars(14, PropertyType.Horizontal_Vertical),
    Spiral_In(15, PropertyType.None),
    Split(16, PropertyType.In_Out),
    Stretch(17, PropertyType.Direction_4),
    Strips(18, PropertyType.Direction_8),
    Swivel(19, PropertyType.Horizontal_Vertical),
    Wedge(20, PropertyType.None),
    Wheel(21, PropertyType.None),
    Wipe(22, PropertyType.Direction_4),
    Zoom(23, PropertyType.Zoom),
    Random_Effects(24, PropertyType.None),
    Boomerang(25, PropertyType.None),
    Bounce(26, PropertyType.None),
    Color_Typewriter(27, PropertyType.Color_Chooser),
    Credits(28, PropertyType.None),
    Ease_In(29, PropertyType.None),
    Float(30, PropertyType.None),
    Grow_And_Turn(31, PropertyType.None),
    Light_Speed(34, PropertyType.None),
    Pinwheel(35, PropertyType.None),
    Rise_Up(37, PropertyType.None),
    Swish(38, PropertyType.None),
    Thin_Line(39, PropertyType.None),
    Unfold(40, PropertyType.None),
    Whip(41, PropertyType.None),
    Ascend(42, PropertyType.None),
    Center_Revolve(43, PropertyType.None),
    Fade_Swivel(45, PropertyType.None),
    Descend(47, PropertyType.None),
    Sling(48, PropertyType.None),
    Spinner(49, PropertyType.None),
    Compress(50, PropertyType.None),
    Zip(51, PropertyType.None),
    Arc_Up(52, PropertyType.None),
    Fade_Zoom(53, PropertyType.None),
    Glide(54, PropertyType.None),
    Expand(55, PropertyType.None),
    Flip(56, PropertyType.None),
    Fold(58, PropertyType.None);

    private final int presetID;
    private final PropertyType propertyType;

    private Entrance(int presetID, PropertyType propertyType) {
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
    public static int getPresetID(Entrance effect) {
        return effect != null ? effect.presetID : -1;
    }

    /**
     * Returns the effect of the given name (either its preset value or its constant name), or
     * null.
     */
    public static Entrance fromName(String name) {
        if (name == null) {
            return null;
        }
        for (Entrance e : values()) {
            if (e.name().equalsIgnoreCase(name) || e.getPresetValue().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the effect of the given name, as {@link #fromName(String)}.
     */
    public static Entrance of(String name) {
        return fromName(name);
    }

    /**
     * Returns the effect with the given preset id, or null.
     */
    public static Entrance fromPresetID(int presetID) {
        for (Entrance e : values()) {
            if (e.presetID == presetID) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the kind of option the effect offers, or None for null.
     */
    public static PropertyType effectPropertyOf(Entrance effect) {
        return effect != null ? effect.propertyType : PropertyType.None;
    }
}
