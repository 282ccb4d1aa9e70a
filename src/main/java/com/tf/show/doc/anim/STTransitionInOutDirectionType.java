package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TransitionInOutDirectionType of the presentation part.
 */
public enum STTransitionInOutDirectionType implements XmlEnum {
    IN("in"),
    OUT("out");

    private final String xmlValue;

    private STTransitionInOutDirectionType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTransitionInOutDirectionType fromValue(String value) {
        for (STTransitionInOutDirectionType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
