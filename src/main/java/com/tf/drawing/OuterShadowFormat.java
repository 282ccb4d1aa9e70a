/*
 * Holds the settings of a shadow drawn outside a shape, stored through Format under typed keys.
 * Each key carries a bit mask, a value kind and an index within that kind. The four key arrays
 * passed to the super constructor tell Format which keys exist, and the three DefaultValue
 * overrides give a value per key when asked. Every getter and setter is a one-line wrapper over
 * the matching typed get or set call. A new property therefore needs a key, an entry in the right
 * array and, for a boolean, double or object default other than false, 0 or null, a branch in the
 * matching override.
 */
package com.tf.drawing;

/**
 * A shadow cast outside the shape: its colour, blur, offset (distance and direction, in EMUs and 60000ths of a degree), and the scale, skew and alignment of the shadow shape.
 */
public class OuterShadowFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * Within each value kind, a key's mask is 1 shifted left by its index: 0x1 at index 0, 0x2 at
     * 1, up to 0x400 at 10 for the ints. Masks and indices repeat across kinds, and new keys keep
     * this pattern within their kind.
     */
    public static final IShape.Key ENABLED = new IShape.Key(0x1, IShape.Key.BOOLEAN, 0);
    public static final IShape.Key ROTATE_WITH_SHAPE = new IShape.Key(0x2, IShape.Key.BOOLEAN, 1);
    public static final IShape.Key SHADOW_TYPE = new IShape.Key(0x1, IShape.Key.INT, 0);
    public static final IShape.Key BLUR_RADIUS = new IShape.Key(0x2, IShape.Key.INT, 1);
    public static final IShape.Key DISTANCE = new IShape.Key(0x4, IShape.Key.INT, 2);
    public static final IShape.Key OFFSET_X = new IShape.Key(0x8, IShape.Key.INT, 3);
    public static final IShape.Key OFFSET_Y = new IShape.Key(0x10, IShape.Key.INT, 4);
    public static final IShape.Key ALT_OFFSET_X = new IShape.Key(0x20, IShape.Key.INT, 5);
    public static final IShape.Key ALT_OFFSET_Y = new IShape.Key(0x40, IShape.Key.INT, 6);
    public static final IShape.Key ORIGIN_X = new IShape.Key(0x80, IShape.Key.INT, 7);
    public static final IShape.Key ORIGIN_Y = new IShape.Key(0x100, IShape.Key.INT, 8);
    public static final IShape.Key HORIZONTAL_ALIGNMENT = new IShape.Key(0x200, IShape.Key.INT, 9);
    public static final IShape.Key VERTICAL_ALIGNMENT = new IShape.Key(0x400, IShape.Key.INT, 10);
    /**
     * The double keys start again at mask 0x1 and index 0, because each kind is counted
     * separately.
     */
    public static final IShape.Key DIRECTION = new IShape.Key(0x1, IShape.Key.DOUBLE, 0);
    public static final IShape.Key OPACITY = new IShape.Key(0x2, IShape.Key.DOUBLE, 1);
    public static final IShape.Key SCALE_X = new IShape.Key(0x4, IShape.Key.DOUBLE, 2);
    public static final IShape.Key SCALE_Y = new IShape.Key(0x8, IShape.Key.DOUBLE, 3);
    public static final IShape.Key SKEW_X = new IShape.Key(0x10, IShape.Key.DOUBLE, 4);
    public static final IShape.Key SKEW_Y = new IShape.Key(0x20, IShape.Key.DOUBLE, 5);
    public static final IShape.Key SHEAR_X = new IShape.Key(0x40, IShape.Key.DOUBLE, 6);
    public static final IShape.Key SHEAR_Y = new IShape.Key(0x80, IShape.Key.DOUBLE, 7);
    public static final IShape.Key PERSPECTIVE_X = new IShape.Key(0x100, IShape.Key.DOUBLE, 8);
    public static final IShape.Key PERSPECTIVE_Y = new IShape.Key(0x200, IShape.Key.DOUBLE, 9);
    /**
     * The object keys begin at index 2 and mask 0x4. Their array is built through withBaseKeys
     * instead of being listed directly like the other three.
     */
    public static final IShape.Key COLOR = new IShape.Key(0x4, IShape.Key.OBJECT, 2);
    public static final IShape.Key HIGHLIGHT_COLOR = new IShape.Key(0x8, IShape.Key.OBJECT, 3);

    /**
     * These arrays list every key of each kind that this format hands to the super constructor; a
     * key left out of its array is not passed on.
     */
    private static final IShape.Key[] BOOLEAN_KEYS = { ENABLED, ROTATE_WITH_SHAPE };
    private static final IShape.Key[] INT_KEYS = { SHADOW_TYPE, BLUR_RADIUS, DISTANCE, OFFSET_X, OFFSET_Y, ALT_OFFSET_X, ALT_OFFSET_Y, ORIGIN_X, ORIGIN_Y, HORIZONTAL_ALIGNMENT, VERTICAL_ALIGNMENT };
    private static final IShape.Key[] DOUBLE_KEYS = { DIRECTION, OPACITY, SCALE_X, SCALE_Y, SKEW_X, SKEW_Y, SHEAR_X, SHEAR_Y, PERSPECTIVE_X, PERSPECTIVE_Y };
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys(COLOR, HIGHLIGHT_COLOR);

    /**
     * Same as OuterShadowFormat(false).
     */
    public OuterShadowFormat() {
        this(false);
    }

    /**
     * resolveStyle is passed to Format unchanged, together with the four key arrays.
     */
    public OuterShadowFormat(boolean resolveStyle) {
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
    }

    /**
     * Only ROTATE_WITH_SHAPE defaults to true; ENABLED and every other boolean key default to
     * false.
     */
    public boolean getBooleanDefaultValue(IShape.Key key) {
        if (key == ROTATE_WITH_SHAPE) {
            return true;
        }
        return false;
    }

    /**
     * Opacity and both scale factors default to 1.0. Direction, the skews, shears and
     * perspectives, and any other double key default to 0.
     */
    public double getDoubleDefaultValue(IShape.Key key) {
        if (key == OPACITY) {
            return 1.0;
        }
        if (key == SCALE_X) {
            return 1.0;
        }
        if (key == SCALE_Y) {
            return 1.0;
        }
        return 0;
    }

    /**
     * Each call makes a new MSOColor, grey 0x808080 for COLOR and 0xCBCBCB for the highlight, so
     * changing a returned object does not alter the next default. Other keys give null.
     */
    public Object getObjectDefaultValue(IShape.Key key) {
        if (key == COLOR) {
            return new MSOColor(0x808080);
        }
        if (key == HIGHLIGHT_COLOR) {
            return new MSOColor(0xCBCBCB);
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

    /**
     * No int default is overridden in this class. getType returns this same value.
     */
    public final int getShadowType() {
        return getIntProperty(SHADOW_TYPE);
    }

    public final void setShadowType(int value) {
        setIntProperty(SHADOW_TYPE, value);
    }

    /**
     * The blur radius and the distance are plain ints, stored with no scaling or range check.
     */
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

    /**
     * OFFSET_X/Y and ALT_OFFSET_X/Y are separate keys, so setting one pair leaves the other
     * unchanged.
     */
    public final int getOffsetX() {
        return getIntProperty(OFFSET_X);
    }

    public final void setOffsetX(int value) {
        setIntProperty(OFFSET_X, value);
    }

    public final int getOffsetY() {
        return getIntProperty(OFFSET_Y);
    }

    public final void setOffsetY(int value) {
        setIntProperty(OFFSET_Y, value);
    }

    public final int getAltOffsetX() {
        return getIntProperty(ALT_OFFSET_X);
    }

    public final void setAltOffsetX(int value) {
        setIntProperty(ALT_OFFSET_X, value);
    }

    public final int getAltOffsetY() {
        return getIntProperty(ALT_OFFSET_Y);
    }

    public final void setAltOffsetY(int value) {
        setIntProperty(ALT_OFFSET_Y, value);
    }

    /**
     * The origin and alignment ints are stored as given, with no range check here.
     */
    public final int getOriginX() {
        return getIntProperty(ORIGIN_X);
    }

    public final void setOriginX(int value) {
        setIntProperty(ORIGIN_X, value);
    }

    public final int getOriginY() {
        return getIntProperty(ORIGIN_Y);
    }

    public final void setOriginY(int value) {
        setIntProperty(ORIGIN_Y, value);
    }

    public final int getHorizontalAlignment() {
        return getIntProperty(HORIZONTAL_ALIGNMENT);
    }

    public final void setHorizontalAlignment(int value) {
        setIntProperty(HORIZONTAL_ALIGNMENT, value);
    }

    public final int getVerticalAlignment() {
        return getIntProperty(VERTICAL_ALIGNMENT);
    }

    public final void setVerticalAlignment(int value) {
        setIntProperty(VERTICAL_ALIGNMENT, value);
    }

    /**
     * The direction is kept as a double without wrapping it into any range.
     */
    public final double getDirection() {
        return getDoubleProperty(DIRECTION);
    }

    public final void setDirection(double value) {
        setDoubleProperty(DIRECTION, value);
    }

    public final double getOpacity() {
        return getDoubleProperty(OPACITY);
    }

    /**
     * There is no clamping here, so values outside 0 to 1 are kept as given.
     */
    public final void setOpacity(double value) {
        setDoubleProperty(OPACITY, value);
    }

    public final double getScaleX() {
        return getDoubleProperty(SCALE_X);
    }

    /**
     * The scale, skew, shear and perspective each have separate X and Y keys; only the two scales
     * default to 1.0.
     */
    public final void setScaleX(double value) {
        setDoubleProperty(SCALE_X, value);
    }

    public final double getScaleY() {
        return getDoubleProperty(SCALE_Y);
    }

    public final void setScaleY(double value) {
        setDoubleProperty(SCALE_Y, value);
    }

    public final double getSkewX() {
        return getDoubleProperty(SKEW_X);
    }

    public final void setSkewX(double value) {
        setDoubleProperty(SKEW_X, value);
    }

    public final double getSkewY() {
        return getDoubleProperty(SKEW_Y);
    }

    public final void setSkewY(double value) {
        setDoubleProperty(SKEW_Y, value);
    }

    public final double getShearX() {
        return getDoubleProperty(SHEAR_X);
    }

    public final void setShearX(double value) {
        setDoubleProperty(SHEAR_X, value);
    }

    public final double getShearY() {
        return getDoubleProperty(SHEAR_Y);
    }

    public final void setShearY(double value) {
        setDoubleProperty(SHEAR_Y, value);
    }

    public final double getPerspectiveX() {
        return getDoubleProperty(PERSPECTIVE_X);
    }

    public final void setPerspectiveX(double value) {
        setDoubleProperty(PERSPECTIVE_X, value);
    }

    public final double getPerspectiveY() {
        return getDoubleProperty(PERSPECTIVE_Y);
    }

    public final void setPerspectiveY(double value) {
        setDoubleProperty(PERSPECTIVE_Y, value);
    }

    /**
     * The cast assumes the COLOR slot holds an MSOColor, which setColor's parameter type ensures
     * for writes made through this class.
     */
    public final MSOColor getColor() {
        return (MSOColor) getObjectProperty(COLOR);
    }

    public final void setColor(MSOColor value) {
        setObjectProperty(COLOR, value);
    }

    public final MSOColor getHighlightColor() {
        return (MSOColor) getObjectProperty(HIGHLIGHT_COLOR);
    }

    public final void setHighlightColor(MSOColor value) {
        setObjectProperty(HIGHLIGHT_COLOR, value);
    }

    /**
     * Returns the same value as getShadowType, read through SHADOW_TYPE.
     */
    public final int getType() {
        return getShadowType();
    }
}
