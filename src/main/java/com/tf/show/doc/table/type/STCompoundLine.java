package com.tf.show.doc.table.type;

/**
 * The compound line kinds of DrawingML (ST_CompoundLine), by their names in the file.
 */
public enum STCompoundLine {
    Single("sng"),
    Double("dbl"),
    ThickThin("thickThin"),
    ThinThick("thinThick"),
    Triple("tri");

    private final String value;

    private STCompoundLine(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The kind of a name in the file, or null. */
    public static STCompoundLine fromValue(String value) {
        for (STCompoundLine c : values()) {
            if (c.value.equals(value)) {
                return c;
            }
        }
        return null;
    }
}
