package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TLTimeNodeFillType of the presentation part.
 */
public enum STTLTimeNodeFillType implements XmlEnum {
    REMOVE("remove"),
    FREEZE("freeze"),
    HOLD("hold"),
    TRANSITION("transition");

    private final String xmlValue;

    private STTLTimeNodeFillType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTLTimeNodeFillType fromValue(String value) {
        for (STTLTimeNodeFillType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
