/*
 * Describes a shape's reflection as typed properties stored through Format. Each constant key
 * names one boolean, int or object value, and the four key arrays hand the full set to the base
 * constructor. The getXDefaultValue overrides give per-key defaults. Every getter and setter
 * forwards to the base property methods with its own key. A new property therefore needs a key, an
 * entry in the right array and, unless its default is zero, false or null, a branch in the
 * matching default method.
 */
package com.tf.drawing;

/**
 * A faded mirror image of the shape below it. Alphas, positions and scales are in 1/100000, distances in EMUs and directions and skews in 60000ths of a degree.
 */
public class ReflectionFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * Within each value type, a key's first argument is 1 shifted left by its third (0x800 with
     * 11, for example). Masks repeat across types: ENABLED and BLUR_RADIUS both use 0x1. A mask
     * alone therefore does not single out a key.
     */
    public static final IShape.Key ENABLED = new IShape.Key(0x1, IShape.Key.BOOLEAN, 0);
    public static final IShape.Key ROTATE_WITH_SHAPE = new IShape.Key(0x2, IShape.Key.BOOLEAN, 1);
    public static final IShape.Key BLUR_RADIUS = new IShape.Key(0x1, IShape.Key.INT, 0);
    public static final IShape.Key DISTANCE = new IShape.Key(0x2, IShape.Key.INT, 1);
    public static final IShape.Key DIRECTION = new IShape.Key(0x4, IShape.Key.INT, 2);
    public static final IShape.Key FADE_DIRECTION = new IShape.Key(0x8, IShape.Key.INT, 3);
    public static final IShape.Key START_ALPHA = new IShape.Key(0x10, IShape.Key.INT, 4);
    public static final IShape.Key END_ALPHA = new IShape.Key(0x20, IShape.Key.INT, 5);
    public static final IShape.Key START_POSITION = new IShape.Key(0x40, IShape.Key.INT, 6);
    public static final IShape.Key END_POSITION = new IShape.Key(0x80, IShape.Key.INT, 7);
    public static final IShape.Key SCALE_X = new IShape.Key(0x100, IShape.Key.INT, 8);
    public static final IShape.Key SCALE_Y = new IShape.Key(0x200, IShape.Key.INT, 9);
    public static final IShape.Key SKEW_X = new IShape.Key(0x400, IShape.Key.INT, 10);
    public static final IShape.Key SKEW_Y = new IShape.Key(0x800, IShape.Key.INT, 11);
    /**
     * ALIGNMENT follows the same pattern among the object keys, with mask 0x4 at index 2.
     */
    public static final IShape.Key ALIGNMENT = new IShape.Key(0x4, IShape.Key.OBJECT, 2);

    private static final IShape.Key[] BOOLEAN_KEYS = { ENABLED, ROTATE_WITH_SHAPE };
    private static final IShape.Key[] INT_KEYS = { BLUR_RADIUS, DISTANCE, DIRECTION, FADE_DIRECTION, START_ALPHA, END_ALPHA, START_POSITION, END_POSITION, SCALE_X, SCALE_Y, SKEW_X, SKEW_Y };
    private static final IShape.Key[] DOUBLE_KEYS = {  };
    /**
     * withBaseKeys builds the object array around ALIGNMENT, unlike the other three arrays, which
     * are written out in full; no property here is a double.
     */
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys(ALIGNMENT);

    /**
     * Same as passing false for resolveStyle.
     */
    public ReflectionFormat() {
        this(false);
    }

    /**
     * Passes resolveStyle and the four key arrays unchanged to Format.
     */
    public ReflectionFormat(boolean resolveStyle) {
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
    }

    /**
     * Keys are compared by identity, so only these constants match; rotating with the shape
     * defaults to true, and enabling and every other boolean key default to false.
     */
    public boolean getBooleanDefaultValue(IShape.Key key) {
        if (key == ROTATE_WITH_SHAPE) {
            return true;
        }
        return false;
    }

    /**
     * Defaults in the class units: a fade direction of 5400000 / 60000 = 90 degrees. The start
     * alpha, end position and horizontal scale are 100000 = 100%. The vertical scale is -100000 =
     * -100%, which turns the copy upside down. Every other int, end alpha and distance included,
     * defaults to 0.
     */
    public int getIntDefaultValue(IShape.Key key) {
        if (key == FADE_DIRECTION) {
            return 5400000;
        }
        if (key == START_ALPHA) {
            return 100000;
        }
        if (key == END_POSITION) {
            return 100000;
        }
        if (key == SCALE_X) {
            return 100000;
        }
        if (key == SCALE_Y) {
            return -100000;
        }
        return 0;
    }

    /**
     * Any object key other than ALIGNMENT, including those withBaseKeys adds, gets a null default
     * here.
     */
    public Object getObjectDefaultValue(IShape.Key key) {
        if (key == ALIGNMENT) {
            return "b";
        }
        return null;
    }

    public final boolean isEnabled() {
        return getBooleanProperty(ENABLED);
    }

    public final void setEnabled(boolean value) {
        setBooleanProperty(ENABLED, value);
    }

    public final boolean isRotateWithShape() {
        return getBooleanProperty(ROTATE_WITH_SHAPE);
    }

    public final void setRotateWithShape(boolean value) {
        setBooleanProperty(ROTATE_WITH_SHAPE, value);
    }

    public final int getBlurRadius() {
        return getIntProperty(BLUR_RADIUS);
    }

    public final void setBlurRadius(int value) {
        setIntProperty(BLUR_RADIUS, value);
    }

    public final int getDistance() {
        return getIntProperty(DISTANCE);
    }

    public final void setDistance(int value) {
        setIntProperty(DISTANCE, value);
    }

    public final int getDirection() {
        return getIntProperty(DIRECTION);
    }

    public final void setDirection(int value) {
        setIntProperty(DIRECTION, value);
    }

    public final int getFadeDirection() {
        return getIntProperty(FADE_DIRECTION);
    }

    public final void setFadeDirection(int value) {
        setIntProperty(FADE_DIRECTION, value);
    }

    public final int getStartAlpha() {
        return getIntProperty(START_ALPHA);
    }

    public final void setStartAlpha(int value) {
        setIntProperty(START_ALPHA, value);
    }

    public final int getEndAlpha() {
        return getIntProperty(END_ALPHA);
    }

    public final void setEndAlpha(int value) {
        setIntProperty(END_ALPHA, value);
    }

    public final int getStartPosition() {
        return getIntProperty(START_POSITION);
    }

    public final void setStartPosition(int value) {
        setIntProperty(START_POSITION, value);
    }

    public final int getEndPosition() {
        return getIntProperty(END_POSITION);
    }

    public final void setEndPosition(int value) {
        setIntProperty(END_POSITION, value);
    }

    public final int getScaleX() {
        return getIntProperty(SCALE_X);
    }

    public final void setScaleX(int value) {
        setIntProperty(SCALE_X, value);
    }

    public final int getScaleY() {
        return getIntProperty(SCALE_Y);
    }

    public final void setScaleY(int value) {
        setIntProperty(SCALE_Y, value);
    }

    public final int getSkewX() {
        return getIntProperty(SKEW_X);
    }

    public final void setSkewX(int value) {
        setIntProperty(SKEW_X, value);
    }

    public final int getSkewY() {
        return getIntProperty(SKEW_Y);
    }

    public final void setSkewY(int value) {
        setIntProperty(SKEW_Y, value);
    }

    /**
     * The cast assumes a String is stored under ALIGNMENT; any other stored type throws
     * ClassCastException here.
     */
    public final String getAlignment() {
        return (String) getObjectProperty(ALIGNMENT);
    }

    public final void setAlignment(String value) {
        setObjectProperty(ALIGNMENT, value);
    }

    /**
     * Visibility is only the ENABLED flag, whose default from getBooleanDefaultValue is false, so
     * a new format reports not visible until setEnabled(true).
     */
    public final boolean isVisible() {
        return isEnabled();
    }
}
