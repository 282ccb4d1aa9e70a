package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TLTimeNodePresetClassType of the presentation part.
 */
public enum STTLTimeNodePresetClassType implements XmlEnum {
    ENTRANCE("entr"),
    EXIT("exit"),
    EMPHASIS("emph"),
    PATH("path"),
    VERB("verb"),
    MEDIA_CALL("mediacall");

    private final String xmlValue;

    private STTLTimeNodePresetClassType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTLTimeNodePresetClassType fromValue(String value) {
        for (STTLTimeNodePresetClassType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
