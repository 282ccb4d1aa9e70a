/*
 * Stores the soft-edge setting as two typed properties of the Format base, an on/off flag and a
 * radius, each read and written through one key.
 */
package com.tf.drawing;

/**
 * Edges faded out over a radius, in EMUs.
 */
public class SoftEdgesFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * ENABLED and RADIUS share bit 0x1 and position 0; they differ only in type, so each sits in
     * its own type's list.
     */
    public static final IShape.Key ENABLED = new IShape.Key(0x1, IShape.Key.BOOLEAN, 0);
    public static final IShape.Key RADIUS = new IShape.Key(0x1, IShape.Key.INT, 0);

    private static final IShape.Key[] BOOLEAN_KEYS = { ENABLED };
    private static final IShape.Key[] INT_KEYS = { RADIUS };
    private static final IShape.Key[] DOUBLE_KEYS = {  };
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys();

    public SoftEdgesFormat() {
        this(false);
    }

    public SoftEdgesFormat(boolean resolveStyle) {
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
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
}
