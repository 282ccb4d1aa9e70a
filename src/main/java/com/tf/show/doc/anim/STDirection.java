package com.tf.show.doc.anim;

/**
 * The tokens of the simple type Direction of the presentation part.
 */
public enum STDirection implements XmlEnum {
    HORIZONTAL("horz"),
    VERTICAL("vert");

    private final String xmlValue;

    private STDirection(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STDirection fromValue(String value) {
        for (STDirection v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
