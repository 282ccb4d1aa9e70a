package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TLAnimateMotionBehaviorOrigin of the presentation part.
 */
public enum STTLAnimateMotionBehaviorOrigin implements XmlEnum {
    PARENT("parent"),
    LAYOUT("layout");

    private final String xmlValue;

    private STTLAnimateMotionBehaviorOrigin(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTLAnimateMotionBehaviorOrigin fromValue(String value) {
        for (STTLAnimateMotionBehaviorOrigin v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
