package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TLParaBuildType of the presentation part.
 */
public enum STTLParaBuildType implements XmlEnum {
    WHOLE("whole"),
    ALL_AT_ONCE("allAtOnce"),
    PARAGRAPH("p"),
    CUSTOM("cust");

    private final String xmlValue;

    private STTLParaBuildType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTLParaBuildType fromValue(String value) {
        for (STTLParaBuildType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
