/*
 * Keeps glow settings as Format keys that resolve through the resolve-parent chain to the defaults
 * here: disabled, radius 0, opacity 1.0 and MSOColor.DEFAULT. isVisible combines the enabled flag
 * with the radius.
 */
package com.tf.drawing;

/**
 * A coloured, blurred halo around the shape, radius in EMUs.
 */
public class GlowFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * Each index is the key's slot in its type's array; COLOR sits at 2, after the two base keys
     * added by withBaseKeys.
     */
    public static final IShape.Key ENABLED = new IShape.Key(0x1, IShape.Key.BOOLEAN, 0);
    public static final IShape.Key RADIUS = new IShape.Key(0x1, IShape.Key.INT, 0);
    public static final IShape.Key OPACITY = new IShape.Key(0x1, IShape.Key.DOUBLE, 0);
    public static final IShape.Key COLOR = new IShape.Key(0x4, IShape.Key.OBJECT, 2);

    private static final IShape.Key[] BOOLEAN_KEYS = { ENABLED };
    private static final IShape.Key[] INT_KEYS = { RADIUS };
    private static final IShape.Key[] DOUBLE_KEYS = { OPACITY };
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys(COLOR);

    public GlowFormat() {
        this(false);
    }

    public GlowFormat(boolean resolveStyle) {
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
    }

    public double getDoubleDefaultValue(IShape.Key key) {
        if (key == OPACITY) {
            return 1.0;
        }
        return 0;
    }

    public Object getObjectDefaultValue(IShape.Key key) {
        if (key == COLOR) {
            return MSOColor.DEFAULT;
        }
        return null;
    }

    public final boolean isEnabled() {
        return getBooleanProperty(ENABLED);
    }

    public final void setEnabled(boolean value) {
        setBooleanProperty(ENABLED, value);
    }

    public final int getRadius() {
        return getIntProperty(RADIUS);
    }

    public final void setRadius(int value) {
        setIntProperty(RADIUS, value);
    }

    public final double getOpacity() {
        return getDoubleProperty(OPACITY);
    }

    public final void setOpacity(double value) {
        setDoubleProperty(OPACITY, value);
    }

    public final MSOColor getColor() {
        return (MSOColor) getObjectProperty(COLOR);
    }

    public final void setColor(MSOColor value) {
        setObjectProperty(COLOR, value);
    }

    public final boolean isVisible() {
        // Both conditions must hold, so an enabled glow whose radius is unset resolves to 0 and is
        // not visible.
        return isEnabled() && getRadius() > 0;
    }
}
