package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TLBehaviorAdditiveType of the presentation part.
 */
public enum STTLBehaviorAdditiveType implements XmlEnum {
    BASE("base"),
    SUM("sum"),
    REPLACE("repl"),
    MULTIPLY("mult"),
    NONE("none");

    private final String xmlValue;

    private STTLBehaviorAdditiveType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTLBehaviorAdditiveType fromValue(String value) {
        for (STTLBehaviorAdditiveType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
