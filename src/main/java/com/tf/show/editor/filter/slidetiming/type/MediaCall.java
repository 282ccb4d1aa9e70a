package com.tf.show.editor.filter.slidetiming.type;

/**
 * The media commands with their preset ids and the kind of option each offers. The name of a constant,
 * with spaces for underscores, is its preset value.
 */
public enum MediaCall {
    Play(1, PropertyType.None),
    Pause(2, PropertyType.None),
    Stop(3, PropertyType.None);

    private final int presetID;
    private final PropertyType propertyType;

    private MediaCall(int presetID, PropertyType propertyType) {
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
    public static int getPresetID(MediaCall effect) {
        return effect != null ? effect.presetID : -1;
    }

    /**
     * Returns the effect of the given name (either its preset value or its constant name), or
     * null.
     */
    public static MediaCall fromName(String name) {
        if (name == null) {
            return null;
        }
        for (MediaCall e : values()) {
            if (e.name().equalsIgnoreCase(name) || e.getPresetValue().equalsIgnoreCase(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns the effect with the given preset id, or null.
     */
    public static MediaCall fromPresetID(int presetID) {
        for (MediaCall e : values()) {
            if (e.presetID == presetID) {
                return e;
            }
        }
        return null;
    }
}
