package com.tf.show.doc.anim;

/**
 * The tokens of the simple type IterateType of the presentation part.
 */
public enum STIterateType implements XmlEnum {
    ELEMENT("el"),
    WORD("wd"),
    LETTER("lt");

    private final String xmlValue;

    private STIterateType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STIterateType fromValue(String value) {
        for (STIterateType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
