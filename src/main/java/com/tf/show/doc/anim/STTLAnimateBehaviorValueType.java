package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TLAnimateBehaviorValueType of the presentation part.
 */
public enum STTLAnimateBehaviorValueType implements XmlEnum {
    STRING("str"),
    NUMBER("num"),
    COLOR("clr");

    private final String xmlValue;

    private STTLAnimateBehaviorValueType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTLAnimateBehaviorValueType fromValue(String value) {
        for (STTLAnimateBehaviorValueType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
