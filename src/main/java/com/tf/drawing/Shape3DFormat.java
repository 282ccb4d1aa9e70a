/*
 * Holds a shape's 3D settings as typed properties of the Format base: nine int sizes, two double
 * angles and five object values (three preset names and two colours). The four key arrays passed
 * to the base constructor list the keys the format has. Each getter and setter is one typed call
 * on the base class for one key, so Format decides how values are stored and what an unset key
 * gives back.
 */
package com.tf.drawing;

/**
 * The 3D look of a shape: extrusion depth and colour, contour, bevels and material. Sizes in EMUs.
 */
public class Shape3DFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * Bits and positions count up from 0x1 and 0 within each type. The int keys run from 0x1 to
     * 0x100 at positions 0 to 8, while the double and object keys start again. So DEPTH and
     * UPPER_ANGLE share bit 0x1 and position 0 and differ only in their type tag.
     */
    public static final IShape.Key DEPTH = new IShape.Key(0x1, IShape.Key.INT, 0);
    public static final IShape.Key EXTRUSION_HEIGHT = new IShape.Key(0x2, IShape.Key.INT, 1);
    public static final IShape.Key CONTOUR_WIDTH = new IShape.Key(0x4, IShape.Key.INT, 2);
    public static final IShape.Key BEVEL_TOP_WIDTH = new IShape.Key(0x8, IShape.Key.INT, 3);
    public static final IShape.Key BEVEL_TOP_HEIGHT = new IShape.Key(0x10, IShape.Key.INT, 4);
    public static final IShape.Key BEVEL_BOTTOM_WIDTH = new IShape.Key(0x20, IShape.Key.INT, 5);
    public static final IShape.Key BEVEL_BOTTOM_HEIGHT = new IShape.Key(0x40, IShape.Key.INT, 6);
    public static final IShape.Key UPPER_DEPTH = new IShape.Key(0x80, IShape.Key.INT, 7);
    public static final IShape.Key LOWER_DEPTH = new IShape.Key(0x100, IShape.Key.INT, 8);
    public static final IShape.Key UPPER_ANGLE = new IShape.Key(0x1, IShape.Key.DOUBLE, 0);
    public static final IShape.Key LOWER_ANGLE = new IShape.Key(0x2, IShape.Key.DOUBLE, 1);
    /**
     * The object keys begin at bit 0x4 and position 2; this class declares no object key of its
     * own at positions 0 and 1.
     */
    public static final IShape.Key BEVEL_TOP_PRESET = new IShape.Key(0x4, IShape.Key.OBJECT, 2);
    public static final IShape.Key BEVEL_BOTTOM_PRESET = new IShape.Key(0x8, IShape.Key.OBJECT, 3);
    public static final IShape.Key PRESET_MATERIAL = new IShape.Key(0x10, IShape.Key.OBJECT, 4);
    public static final IShape.Key EXTRUSION_COLOR = new IShape.Key(0x20, IShape.Key.OBJECT, 5);
    public static final IShape.Key CONTOUR_COLOR = new IShape.Key(0x40, IShape.Key.OBJECT, 6);

    /**
     * There is no boolean key, but an empty array is still passed so the base constructor gets a
     * list for every type.
     */
    private static final IShape.Key[] BOOLEAN_KEYS = {  };
    private static final IShape.Key[] INT_KEYS = { DEPTH, EXTRUSION_HEIGHT, CONTOUR_WIDTH, BEVEL_TOP_WIDTH, BEVEL_TOP_HEIGHT, BEVEL_BOTTOM_WIDTH, BEVEL_BOTTOM_HEIGHT, UPPER_DEPTH, LOWER_DEPTH };
    private static final IShape.Key[] DOUBLE_KEYS = { UPPER_ANGLE, LOWER_ANGLE };
    /**
     * Unlike the other three arrays, this one is built by withBaseKeys from the five object keys,
     * given in position order.
     */
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys(BEVEL_TOP_PRESET, BEVEL_BOTTOM_PRESET, PRESET_MATERIAL, EXTRUSION_COLOR, CONTOUR_COLOR);

    /**
     * Same as passing false for resolveStyle.
     */
    public Shape3DFormat() {
        this(false);
    }

    public Shape3DFormat(boolean resolveStyle) {
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
    }

    /**
     * getIntProperty yields an int (SoftEdgesFormat returns it as one), widened here to long;
     * values come in through the int setter, so they stay within int range.
     */
    public final long getDepth() {
        return getIntProperty(DEPTH);
    }

    public final void setDepth(int value) {
        setIntProperty(DEPTH, value);
    }

    public final long getExtrusionHeight() {
        return getIntProperty(EXTRUSION_HEIGHT);
    }

    public final void setExtrusionHeight(int value) {
        setIntProperty(EXTRUSION_HEIGHT, value);
    }

    public final long getContourWidth() {
        return getIntProperty(CONTOUR_WIDTH);
    }

    public final void setContourWidth(int value) {
        setIntProperty(CONTOUR_WIDTH, value);
    }

    public final long getBevelTopWidth() {
        return getIntProperty(BEVEL_TOP_WIDTH);
    }

    public final void setBevelTopWidth(int value) {
        setIntProperty(BEVEL_TOP_WIDTH, value);
    }

    public final long getBevelTopHeight() {
        return getIntProperty(BEVEL_TOP_HEIGHT);
    }

    public final void setBevelTopHeight(int value) {
        setIntProperty(BEVEL_TOP_HEIGHT, value);
    }

    public final long getBevelBottomWidth() {
        return getIntProperty(BEVEL_BOTTOM_WIDTH);
    }

    public final void setBevelBottomWidth(int value) {
        setIntProperty(BEVEL_BOTTOM_WIDTH, value);
    }

    public final long getBevelBottomHeight() {
        return getIntProperty(BEVEL_BOTTOM_HEIGHT);
    }

    public final void setBevelBottomHeight(int value) {
        setIntProperty(BEVEL_BOTTOM_HEIGHT, value);
    }

    public final long getUpperDepth() {
        return getIntProperty(UPPER_DEPTH);
    }

    public final void setUpperDepth(int value) {
        setIntProperty(UPPER_DEPTH, value);
    }

    public final long getLowerDepth() {
        return getIntProperty(LOWER_DEPTH);
    }

    public final void setLowerDepth(int value) {
        setIntProperty(LOWER_DEPTH, value);
    }

    /**
     * Returns the stored double rounded by Math.round, halves going up: 29.5 gives 30 and -29.5
     * gives -29. The fraction passed to setUpperAngle is kept, and only this result drops it.
     */
    public final long getUpperAngle() {
        return Math.round(getDoubleProperty(UPPER_ANGLE));
    }

    public final void setUpperAngle(double value) {
        setDoubleProperty(UPPER_ANGLE, value);
    }

    /**
     * Rounds the same way as getUpperAngle.
     */
    public final long getLowerAngle() {
        return Math.round(getDoubleProperty(LOWER_ANGLE));
    }

    public final void setLowerAngle(double value) {
        setDoubleProperty(LOWER_ANGLE, value);
    }

    /**
     * Returns the stored object cast to String, and a null value comes back as null; the setter
     * stores only Strings, so the cast holds for values set here.
     */
    public final String getBevelTopPreset() {
        return (String) getObjectProperty(BEVEL_TOP_PRESET);
    }

    public final void setBevelTopPreset(String value) {
        setObjectProperty(BEVEL_TOP_PRESET, value);
    }

    public final String getBevelBottomPreset() {
        return (String) getObjectProperty(BEVEL_BOTTOM_PRESET);
    }

    public final void setBevelBottomPreset(String value) {
        setObjectProperty(BEVEL_BOTTOM_PRESET, value);
    }

    public final String getPresetMaterial() {
        return (String) getObjectProperty(PRESET_MATERIAL);
    }

    public final void setPresetMaterial(String value) {
        setObjectProperty(PRESET_MATERIAL, value);
    }

    /**
     * The stored object cast to MSOColor; setExtrusionColor accepts only MSOColor values, and a
     * null value is returned as null.
     */
    public final MSOColor getExtrusionColor() {
        return (MSOColor) getObjectProperty(EXTRUSION_COLOR);
    }

    public final void setExtrusionColor(MSOColor value) {
        setObjectProperty(EXTRUSION_COLOR, value);
    }

    public final MSOColor getContourColor() {
        return (MSOColor) getObjectProperty(CONTOUR_COLOR);
    }

    public final void setContourColor(MSOColor value) {
        setObjectProperty(CONTOUR_COLOR, value);
    }
}
