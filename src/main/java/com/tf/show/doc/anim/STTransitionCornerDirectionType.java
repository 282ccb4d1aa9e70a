package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TransitionCornerDirectionType of the presentation part.
 */
public enum STTransitionCornerDirectionType implements XmlEnum {
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    private final String xmlValue;

    private STTransitionCornerDirectionType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTransitionCornerDirectionType fromValue(String value) {
        for (STTransitionCornerDirectionType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
