package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TLAnimateBehaviorCalcMode of the presentation part.
 */
public enum STTLAnimateBehaviorCalcMode implements XmlEnum {
    DISCRETE("discrete"),
    LINEAR("lin"),
    FORMULA("fmla");

    private final String xmlValue;

    private STTLAnimateBehaviorCalcMode(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTLAnimateBehaviorCalcMode fromValue(String value) {
        for (STTLAnimateBehaviorCalcMode v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
