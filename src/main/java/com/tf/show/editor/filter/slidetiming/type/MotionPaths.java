package com.tf.show.editor.filter.slidetiming.type;

/**
 * The motion paths with their preset ids and the kind of option each offers. The name of a constant,
 * with spaces for underscores, is its preset value.
 */
public enum MotionPaths {
    Custom(0, PropertyType.None),
    Circle(1, PropertyType.None),
    Right_Triangle(2, PropertyType.None),
    Diamond(3, PropertyType.None),
    Hexagon(4, PropertyType.None),
    Five_Point_Star(5, PropertyType.None),
    Crescent_Moon(6, PropertyType.None),
    Square(7, PropertyType.None),
    Trapezoid(8, PropertyType.None),
    Heart(9, PropertyType.None),
    Octagon(10, PropertyType.None),
    Six_Point_Star(11, PropertyType.None),
    Football(12, PropertyType.None),
    Equal_Triangle(13, PropertyType.None),
    Parallelogram(14, PropertyType.None),
    Pentagon(15, PropertyType.None),
    Four_Point_Star(16, PropertyType.None),
    Eight_Point_Star(17, PropertyType.None),
    Teardrop(18, PropertyType.None),
    Down(42, PropertyType.None),
    Left(35, PropertyType.None),
    Right(36, PropertyType.None),
    Up(37, PropertyType.None),
    Diagonal_Down_Right(41, PropertyType.None),
    Diagonal_Up_Right(40, PropertyType.None),
    Arc_Down(39, PropertyType.None),
    Arc_Up(43, PropertyType.None);

    private final int presetID;
    private final PropertyType propertyType;

    private MotionPaths(int presetID, PropertyType propertyType) {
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
    public static int getPresetID(MotionPaths effect) {
        return effect != null ? effect.presetID : -1;
    }

    /**
     * Returns the effect of the given name (either its preset value or its constant name), or
     * null.
     */
    public static MotionPaths fromName(String name) {
        if (name == null) {
            return null;
        }
        for (MotionPaths e : values()) {
            if (e.name().equalsIgnoreCase(name) || e.getPresetValue().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the effect with the given preset id, or null.
     */
    public static MotionPaths fromPresetID(int presetID) {
        for (MotionPaths e : values()) {
            if (e.presetID == presetID) {
                return e;
            }
        }
        return null;
    }
}
