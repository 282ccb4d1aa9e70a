package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TLAnimateMotionPathEditMode of the presentation part.
 */
public enum STTLAnimateMotionPathEditMode implements XmlEnum {
    RELATIVE("relative"),
    FIXED("fixed");

    private final String xmlValue;

    private STTLAnimateMotionPathEditMode(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTLAnimateMotionPathEditMode fromValue(String value) {
        for (STTLAnimateMotionPathEditMode v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
