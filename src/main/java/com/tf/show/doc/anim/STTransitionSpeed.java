package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TransitionSpeed of the presentation part.
 */
public enum STTransitionSpeed implements XmlEnum {
    SLOW("slow"),
    MEDIUM("med"),
    FAST("fast");

    private final String xmlValue;

    private STTransitionSpeed(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTransitionSpeed fromValue(String value) {
        for (STTransitionSpeed v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
