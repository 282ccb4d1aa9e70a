/*
 * Holds a 3D scene's camera, light rig and backdrop as typed properties stored through Format.
 * Each constant key names one int or object value, and the key arrays are handed to the base
 * constructor. The default overrides give per-key defaults. Every getter and setter forwards to
 * the base property methods with its own key. A new property needs a key, an entry in the right
 * array and, unless its default is zero or null, a branch in the default method.
 */
package com.tf.drawing;

/**
 * The camera, light rig and backdrop a 3D shape is seen with. Angles in 60000ths of a degree, the zoom in 1/100000.
 */
public class Scene3DFormat extends Format {

    private static final long serialVersionUID = 1L;

    /**
     * Int keys use mask 1 shifted left by their index, from 0x1 at index 0 to 0x10000 at index 16,
     * seventeen keys in all.
     */
    public static final IShape.Key CAMERA_LATITUDE = new IShape.Key(0x1, IShape.Key.INT, 0);
    public static final IShape.Key CAMERA_LONGITUDE = new IShape.Key(0x2, IShape.Key.INT, 1);
    public static final IShape.Key CAMERA_REVOLUTION = new IShape.Key(0x4, IShape.Key.INT, 2);
    public static final IShape.Key CAMERA_FIELD_OF_VIEW = new IShape.Key(0x8, IShape.Key.INT, 3);
    public static final IShape.Key LIGHT_RIG_LATITUDE = new IShape.Key(0x10, IShape.Key.INT, 4);
    public static final IShape.Key LIGHT_RIG_LONGITUDE = new IShape.Key(0x20, IShape.Key.INT, 5);
    public static final IShape.Key LIGHT_RIG_REVOLUTION = new IShape.Key(0x40, IShape.Key.INT, 6);
    public static final IShape.Key BACKDROP_ANCHOR_X = new IShape.Key(0x80, IShape.Key.INT, 7);
    public static final IShape.Key BACKDROP_ANCHOR_Y = new IShape.Key(0x100, IShape.Key.INT, 8);
    public static final IShape.Key BACKDROP_ANCHOR_Z = new IShape.Key(0x200, IShape.Key.INT, 9);
    public static final IShape.Key BACKDROP_NORMAL_X = new IShape.Key(0x400, IShape.Key.INT, 10);
    public static final IShape.Key BACKDROP_NORMAL_Y = new IShape.Key(0x800, IShape.Key.INT, 11);
    public static final IShape.Key BACKDROP_NORMAL_Z = new IShape.Key(0x1000, IShape.Key.INT, 12);
    public static final IShape.Key BACKDROP_UP_X = new IShape.Key(0x2000, IShape.Key.INT, 13);
    public static final IShape.Key BACKDROP_UP_Y = new IShape.Key(0x4000, IShape.Key.INT, 14);
    public static final IShape.Key BACKDROP_UP_Z = new IShape.Key(0x8000, IShape.Key.INT, 15);
    public static final IShape.Key CAMERA_ZOOM = new IShape.Key(0x10000, IShape.Key.INT, 16);
    /**
     * Object keys follow the same pattern at indices 2 to 4 (masks 0x4, 0x8, 0x10). They share bit
     * values with the int keys, so a mask identifies a key only together with its type.
     */
    public static final IShape.Key CAMERA_PRESET = new IShape.Key(0x4, IShape.Key.OBJECT, 2);
    public static final IShape.Key LIGHT_RIG_PRESET = new IShape.Key(0x8, IShape.Key.OBJECT, 3);
    public static final IShape.Key LIGHT_RIG_DIRECTION = new IShape.Key(0x10, IShape.Key.OBJECT, 4);

    private static final IShape.Key[] BOOLEAN_KEYS = {  };
    private static final IShape.Key[] INT_KEYS = { CAMERA_LATITUDE, CAMERA_LONGITUDE, CAMERA_REVOLUTION, CAMERA_FIELD_OF_VIEW, LIGHT_RIG_LATITUDE, LIGHT_RIG_LONGITUDE, LIGHT_RIG_REVOLUTION, BACKDROP_ANCHOR_X, BACKDROP_ANCHOR_Y, BACKDROP_ANCHOR_Z, BACKDROP_NORMAL_X, BACKDROP_NORMAL_Y, BACKDROP_NORMAL_Z, BACKDROP_UP_X, BACKDROP_UP_Y, BACKDROP_UP_Z, CAMERA_ZOOM };
    private static final IShape.Key[] DOUBLE_KEYS = {  };
    /**
     * withBaseKeys builds the object array around the three preset and direction keys, unlike the
     * other arrays, which are written out in full and are empty for booleans and doubles.
     */
    private static final IShape.Key[] OBJECT_KEYS = withBaseKeys(CAMERA_PRESET, LIGHT_RIG_PRESET, LIGHT_RIG_DIRECTION);

    /**
     * Same as passing false for resolveStyle.
     */
    public Scene3DFormat() {
        this(false);
    }

    /**
     * Passes resolveStyle and the four key arrays unchanged to Format.
     */
    public Scene3DFormat(boolean resolveStyle) {
        super(resolveStyle, BOOLEAN_KEYS, INT_KEYS, DOUBLE_KEYS, OBJECT_KEYS);
    }

    /**
     * Identity comparison means only the CAMERA_ZOOM constant gets 100000, that is 100% in
     * 1/100000 units. Every angle, field of view and backdrop coordinate defaults to 0.
     */
    public int getIntDefaultValue(IShape.Key key) {
        if (key == CAMERA_ZOOM) {
            return 100000;
        }
        return 0;
    }

    /**
     * Keys are matched by identity. The three preset and direction strings are returned as
     * written, and any other object key, including those withBaseKeys adds, gets null.
     */
    public Object getObjectDefaultValue(IShape.Key key) {
        if (key == CAMERA_PRESET) {
            return "orthographicFront";
        }
        if (key == LIGHT_RIG_PRESET) {
            return "threePt";
        }
        if (key == LIGHT_RIG_DIRECTION) {
            return "t";
        }
        return null;
    }

    /**
     * Camera angles are in 60000ths of a degree: a latitude of 1800000 is 30 degrees.
     */
    public final int getCameraLatitude() {
        return getIntProperty(CAMERA_LATITUDE);
    }

    public final void setCameraLatitude(int value) {
        setIntProperty(CAMERA_LATITUDE, value);
    }

    public final int getCameraLongitude() {
        return getIntProperty(CAMERA_LONGITUDE);
    }

    public final void setCameraLongitude(int value) {
        setIntProperty(CAMERA_LONGITUDE, value);
    }

    public final int getCameraRevolution() {
        return getIntProperty(CAMERA_REVOLUTION);
    }

    public final void setCameraRevolution(int value) {
        setIntProperty(CAMERA_REVOLUTION, value);
    }

    public final int getCameraFieldOfView() {
        return getIntProperty(CAMERA_FIELD_OF_VIEW);
    }

    public final void setCameraFieldOfView(int value) {
        setIntProperty(CAMERA_FIELD_OF_VIEW, value);
    }

    /**
     * Light rig angles use the same 60000ths: 5400000 is 90 degrees.
     */
    public final int getLightRigLatitude() {
        return getIntProperty(LIGHT_RIG_LATITUDE);
    }

    public final void setLightRigLatitude(int value) {
        setIntProperty(LIGHT_RIG_LATITUDE, value);
    }

    public final int getLightRigLongitude() {
        return getIntProperty(LIGHT_RIG_LONGITUDE);
    }

    public final void setLightRigLongitude(int value) {
        setIntProperty(LIGHT_RIG_LONGITUDE, value);
    }

    public final int getLightRigRevolution() {
        return getIntProperty(LIGHT_RIG_REVOLUTION);
    }

    public final void setLightRigRevolution(int value) {
        setIntProperty(LIGHT_RIG_REVOLUTION, value);
    }

    /**
     * The int property is widened to long on return while the setter takes an int, so the result
     * always lies in int range; the same holds for every backdrop getter below.
     */
    public final long getBackdropAnchorX() {
        return getIntProperty(BACKDROP_ANCHOR_X);
    }

    public final void setBackdropAnchorX(int value) {
        setIntProperty(BACKDROP_ANCHOR_X, value);
    }

    public final long getBackdropAnchorY() {
        return getIntProperty(BACKDROP_ANCHOR_Y);
    }

    public final void setBackdropAnchorY(int value) {
        setIntProperty(BACKDROP_ANCHOR_Y, value);
    }

    public final long getBackdropAnchorZ() {
        return getIntProperty(BACKDROP_ANCHOR_Z);
    }

    public final void setBackdropAnchorZ(int value) {
        setIntProperty(BACKDROP_ANCHOR_Z, value);
    }

    public final long getBackdropNormalX() {
        return getIntProperty(BACKDROP_NORMAL_X);
    }

    public final void setBackdropNormalX(int value) {
        setIntProperty(BACKDROP_NORMAL_X, value);
    }

    public final long getBackdropNormalY() {
        return getIntProperty(BACKDROP_NORMAL_Y);
    }

    public final void setBackdropNormalY(int value) {
        setIntProperty(BACKDROP_NORMAL_Y, value);
    }

    public final long getBackdropNormalZ() {
        return getIntProperty(BACKDROP_NORMAL_Z);
    }

    public final void setBackdropNormalZ(int value) {
        setIntProperty(BACKDROP_NORMAL_Z, value);
    }

    public final long getBackdropUpX() {
        return getIntProperty(BACKDROP_UP_X);
    }

    public final void setBackdropUpX(int value) {
        setIntProperty(BACKDROP_UP_X, value);
    }

    public final long getBackdropUpY() {
        return getIntProperty(BACKDROP_UP_Y);
    }

    public final void setBackdropUpY(int value) {
        setIntProperty(BACKDROP_UP_Y, value);
    }

    public final long getBackdropUpZ() {
        return getIntProperty(BACKDROP_UP_Z);
    }

    public final void setBackdropUpZ(int value) {
        setIntProperty(BACKDROP_UP_Z, value);
    }

    /**
     * Zoom is in 1/100000: 150000 is 150%, and the default of 100000 is 100%.
     */
    public final int getCameraZoom() {
        return getIntProperty(CAMERA_ZOOM);
    }

    public final void setCameraZoom(int value) {
        setIntProperty(CAMERA_ZOOM, value);
    }

    /**
     * The cast assumes a String is stored under CAMERA_PRESET; any other stored type throws
     * ClassCastException here, as in the other two object getters.
     */
    public final String getCameraPreset() {
        return (String) getObjectProperty(CAMERA_PRESET);
    }

    public final void setCameraPreset(String value) {
        setObjectProperty(CAMERA_PRESET, value);
    }

    public final String getLightRigPreset() {
        return (String) getObjectProperty(LIGHT_RIG_PRESET);
    }

    public final void setLightRigPreset(String value) {
        setObjectProperty(LIGHT_RIG_PRESET, value);
    }

    public final String getLightRigDirection() {
        return (String) getObjectProperty(LIGHT_RIG_DIRECTION);
    }

    public final void setLightRigDirection(String value) {
        setObjectProperty(LIGHT_RIG_DIRECTION, value);
    }
}
