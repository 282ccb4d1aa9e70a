package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TLAnimateEffectTransition of the presentation part.
 */
public enum STTLAnimateEffectTransition implements XmlEnum {
    IN("in"),
    OUT("out"),
    NONE("none");

    private final String xmlValue;

    private STTLAnimateEffectTransition(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTLAnimateEffectTransition fromValue(String value) {
        for (STTLAnimateEffectTransition v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
