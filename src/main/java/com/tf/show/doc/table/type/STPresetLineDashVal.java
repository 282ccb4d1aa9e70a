package com.tf.show.doc.table.type;

/**
 * The preset line dashes of DrawingML (ST_PresetLineDashVal), by their names in the file.
 */
public enum STPresetLineDashVal {
    Solid("solid"),
    Dot("dot"),
    Dash("dash"),
    LargeDash("lgDash"),
    DashDot("dashDot"),
    LargeDashDot("lgDashDot"),
    LargeDashDotDot("lgDashDotDot"),
    SystemDash("sysDash"),
    SystemDot("sysDot"),
    SystemDashDot("sysDashDot"),
    SystemDashDotDot("sysDashDotDot");

    private final String value;

    private STPresetLineDashVal(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The dash of a name in the file, or null. */
    public static STPresetLineDashVal fromValue(String value) {
        for (STPresetLineDashVal d : values()) {
            if (d.value.equals(value)) {
                return d;
            }
        }
        return null;
    }
}
