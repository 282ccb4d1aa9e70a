package com.tf.drawing;

/**
 * The kinds of reference a shape's style (p:style) makes into the theme: its line, fill, effect
 * and font. A fill reference with an index from 1001 on names a background fill.
 */
public enum StyleType {
    LINE("lnRef"),
    FILL("fillRef"),
    BACKGROUND_FILL("fillRef"),
    EFFECT("effectRef"),
    FONT("fontRef");

    private final String tagName;

    StyleType(String tagName) {
        this.tagName = tagName;
    }

    /** The DrawingML element of the reference (lnRef, fillRef, effectRef, fontRef). */
    public final String getTagName() {
        return tagName;
    }

    /** The kind written with the element tagName, or null; fillRef gives {@link #FILL}. */
    public static StyleType fromTagName(String tagName) {
        for (StyleType type : values()) {
            if (type.tagName.equals(tagName)) {
                return type;
            }
        }
        return null;
    }
}
