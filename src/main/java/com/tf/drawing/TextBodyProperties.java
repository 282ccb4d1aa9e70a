/*
 * Holds the WordArt warp preset and its adjust values directly. Every 3D key goes to one of two
 * held formats, the scene or the shape 3D format, depending on which class declares the key as a
 * static IShape.Key field. isDefined, put and the typed getters all use this routing, so a key
 * that neither class declares is never stored and put throws for it. The typed getters convert
 * loosely stored values and give null when a key is unset or holds the wrong kind. clone replaces
 * the list and both formats so the copy can be changed on its own.
 */
package com.tf.drawing;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * What a text body's properties (a:bodyPr) give its text beyond the text format: the WordArt warp
 * (prstTxWarp with its adjust values) and the 3D look of the text, its scene (camera and light
 * rig, as a {@link Scene3DFormat}) and its extrusion, bevel, contour and material (as a
 * {@link Shape3DFormat}). The getters give null for what is not set.
 */
public class TextBodyProperties implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * Both sets are built once, when the class loads. A key found in both sets goes to the scene,
     * because isDefined, put and get all test SCENE_KEYS first.
     */
    private static final Set<IShape.Key> SCENE_KEYS = keysOf(Scene3DFormat.class);
    private static final Set<IShape.Key> SHAPE3D_KEYS = keysOf(Shape3DFormat.class);

    private String textWarpPreset;
    /**
     * Created by the first addAdjustValue, so null means nothing was added; the list is never
     * empty.
     */
    private ArrayList<GuideValue> adjustValues;
    /**
     * Both formats are created here, so getScene3DFormat and getShape3DFormat need no null check.
     */
    private Scene3DFormat scene3D = new Scene3DFormat();
    private Shape3DFormat shape3D = new Shape3DFormat();

    /**
     * Takes the values of the static fields of format whose declared type is exactly IShape.Key.
     * getDeclaredFields skips inherited fields. There is no setAccessible call, so a field that
     * cannot be read throws IllegalAccessException, which is swallowed and leaves that key out of
     * the set.
     */
    private static Set<IShape.Key> keysOf(Class<?> format) {
        Set<IShape.Key> keys = new HashSet<IShape.Key>();
        for (Field f : format.getDeclaredFields()) {
            // The static test is needed because f.get(null) reads only static fields.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == IShape.Key.class) {
                try {
                    keys.add((IShape.Key) f.get(null));
                } catch (IllegalAccessException e) {
                    // only public keys are looked at
                }
            }
        }
        return keys;
    }

    /** The WordArt warp preset (textPlain, textArchUp ...), or null. */
    public final String getTextWarpPreset() {
        return textWarpPreset;
    }

    public final void setTextWarpPreset(String preset) {
        this.textWarpPreset = preset;
    }

    /** The adjust values of the warp ({@link GuideValue}s), or null. */
    public final ArrayList getAdjustValues() {
        return adjustValues;
    }

    public final void addAdjustValue(GuideValue value) {
        if (adjustValues == null) {
            adjustValues = new ArrayList<GuideValue>();
        }
        adjustValues.add(value);
    }

    public final Scene3DFormat getScene3DFormat() {
        return scene3D;
    }

    public final Shape3DFormat getShape3DFormat() {
        return shape3D;
    }

    /** Whether a key of the scene or of the 3D format is set. */
    public final boolean isDefined(IShape.Key key) {
        // Asks the format that owns the key, so the answer is that format's own record of the key.
        if (SCENE_KEYS.contains(key)) {
            return scene3D.isDefined(key);
        }
        // A key that belongs to neither format gives false, whereas put throws for it.
        return SHAPE3D_KEYS.contains(key) && shape3D.isDefined(key);
    }

    /** Sets a key of the scene or of the 3D format. */
    public final void put(IShape.Key key, Object value) {
        if (SCENE_KEYS.contains(key)) {
            scene3D.put(key, value);
        } else if (SHAPE3D_KEYS.contains(key)) {
            shape3D.put(key, value);
        } else {
            // Unknown keys are refused here rather than dropped without notice.
            throw new IllegalArgumentException("not a key of text body properties: " + key);
        }
    }

    /**
     * Unset keys return null before any format is asked, so the getters never see a format's
     * default value.
     */
    private Object get(IShape.Key key) {
        if (!isDefined(key)) {
            return null;
        }
        return SCENE_KEYS.contains(key) ? scene3D.get(key) : shape3D.get(key);
    }

    private Integer getInteger(IShape.Key key) {
        Object v = get(key);
        // Any Number is narrowed with intValue, so a Long outside the int range wraps. Non-numbers
        // give null.
        return v instanceof Number ? Integer.valueOf(((Number) v).intValue()) : null;
    }

    private Long getLong(IShape.Key key) {
        Object v = get(key);
        // Any Number is widened or kept as a long, e.g. an Integer 12700 gives 12700L.
        return v instanceof Number ? Long.valueOf(((Number) v).longValue()) : null;
    }

    private String getString(IShape.Key key) {
        Object v = get(key);
        // Any non-null value is turned into a string with toString, so a non-string stored under a
        // preset key still gives a string.
        return v != null ? v.toString() : null;
    }

    public final String getCameraPreset() {
        return getString(Scene3DFormat.CAMERA_PRESET);
    }

    public final Integer getCameraLatitude() {
        return getInteger(Scene3DFormat.CAMERA_LATITUDE);
    }

    public final Integer getCameraLongitude() {
        return getInteger(Scene3DFormat.CAMERA_LONGITUDE);
    }

    public final Integer getCameraRevolution() {
        return getInteger(Scene3DFormat.CAMERA_REVOLUTION);
    }

    public final String getLightRigPreset() {
        return getString(Scene3DFormat.LIGHT_RIG_PRESET);
    }

    public final String getLightRigDirection() {
        return getString(Scene3DFormat.LIGHT_RIG_DIRECTION);
    }

    public final Integer getLightRigLatitude() {
        return getInteger(Scene3DFormat.LIGHT_RIG_LATITUDE);
    }

    public final Integer getLightRigLongitude() {
        return getInteger(Scene3DFormat.LIGHT_RIG_LONGITUDE);
    }

    public final Integer getLightRigRevolution() {
        return getInteger(Scene3DFormat.LIGHT_RIG_REVOLUTION);
    }

    public final Long getExtrusionHeight() {
        return getLong(Shape3DFormat.EXTRUSION_HEIGHT);
    }

    public final Long getContourWidth() {
        return getLong(Shape3DFormat.CONTOUR_WIDTH);
    }

    public final Long getBevelTopWidth() {
        return getLong(Shape3DFormat.BEVEL_TOP_WIDTH);
    }

    public final Long getBevelTopHeight() {
        return getLong(Shape3DFormat.BEVEL_TOP_HEIGHT);
    }

    public final String getBevelTopPreset() {
        return getString(Shape3DFormat.BEVEL_TOP_PRESET);
    }

    public final String getPresetMaterial() {
        return getString(Shape3DFormat.PRESET_MATERIAL);
    }

    public final MSOColor getExtrusionColor() {
        Object v = get(Shape3DFormat.EXTRUSION_COLOR);
        // The instanceof test gives null both when the key is unset and when something other than
        // an MSOColor was stored.
        return v instanceof MSOColor ? (MSOColor) v : null;
    }

    public final MSOColor getContourColor() {
        Object v = get(Shape3DFormat.CONTOUR_COLOR);
        return v instanceof MSOColor ? (MSOColor) v : null;
    }

    @Override
    public TextBodyProperties clone() {
        try {
            // super.clone shares every field, so the next three lines replace the mutable ones.
            // The GuideValue elements themselves stay shared between the two lists.
            TextBodyProperties copy = (TextBodyProperties) super.clone();
            copy.adjustValues = adjustValues != null ? new ArrayList<GuideValue>(adjustValues) : null;
            copy.scene3D = (Scene3DFormat) scene3D.copyFormat();
            copy.shape3D = (Shape3DFormat) shape3D.copyFormat();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable. Wrapping the exception keeps
            // clone free of a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
