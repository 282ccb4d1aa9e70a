/*
 * Stores the settings of a shadow drawn inside a shape in Format's typed slots: enabled flag, blur
 * radius, distance, direction, opacity and colour. Each key names its kind, slot and flag bit, and
 * the keys are grouped by kind into the four arrays handed to the Format constructor. Only double
 * and object defaults are overridden here, giving full opacity and black. The typed getters and
 * setters simply read and write one key each.
 */
package com.tf.drawing;

/**
 * A shadow cast inside the shape, from its edges.
 */
public class InnerShadowFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * Flags are counted within each kind, so ENABLED, BLUR_RADIUS and OPACITY can all use 0x1
     * without clashing. Among the int keys the flag is 1 shifted by the slot: slots 0, 1 and 2 use
     * flags 0x1, 0x2 and 0x4.
     */
    public static final IShape.Key ENABLED = new IShape.Key(0x1, IShape.Key.BOOLEAN, 0);
    public static final IShape.Key BLUR_RADIUS = new IShape.Key(0x1, IShape.Key.INT, 0);
    public static final IShape.Key DISTANCE = new IShape.Key(0x2, IShape.Key.INT, 1);
    public static final IShape.Key DIRECTION = new IShape.Key(0x4, IShape.Key.INT, 2);
    public static final IShape.Key OPACITY = new IShape.Key(0x1, IShape.Key.DOUBLE, 0);
    /**
     * COLOR takes object slot 2 with flag 0x4.
     */
    public static final IShape.Key COLOR = new IShape.Key(0x4, IShape.Key.OBJECT, 2);

    private static final IShape.Key[] BOOLEAN_KEYS = { ENABLED };
    private static final IShape.Key[] INT_KEYS = { BLUR_RADIUS, DISTANCE, DIRECTION };
    private static final IShape.Key[] DOUBLE_KEYS = { OPACITY };
    /**
     * Only the object keys pass through withBaseKeys; the other three arrays list just this
     * class's keys.
     */
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys(COLOR);

    public InnerShadowFormat() {
        // The default constructor passes false for resolveStyle.
        this(false);
    }

    public InnerShadowFormat(boolean resolveStyle) {
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
    }

    public double getDoubleDefaultValue(IShape.Key key) {
        // An unset opacity reads as 1.0; every other double key reads as 0.
        if (key == OPACITY) {
            return 1.0;
        }
        return 0;
    }

    public Object getObjectDefaultValue(IShape.Key key) {
        if (key == COLOR) {
            // The shared black DEFAULT instance is returned. Its fields are public, so changing
            // the returned colour in place would change the default seen by every format.
            return MSOColor.DEFAULT;
        }
        return null;
    }

    public final boolean isEnabled() {
        // No boolean or int default override exists here, so unset values of those keys come from
        // Format.
        return getBooleanProperty(ENABLED);
    }

    public final void setEnabled(boolean value) {
        setBooleanProperty(ENABLED, value);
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

    public final double getOpacity() {
        return getDoubleProperty(OPACITY);
    }

    public final void setOpacity(double value) {
        setDoubleProperty(OPACITY, value);
    }

    public final MSOColor getColor() {
        // The cast throws ClassCastException if anything other than an MSOColor was stored under
        // COLOR.
        return (MSOColor) getObjectProperty(COLOR);
    }

    public final void setColor(MSOColor value) {
        setObjectProperty(COLOR, value);
    }
}
