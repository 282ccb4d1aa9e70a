package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TransitionEightDirectionType of the presentation part.
 */
public enum STTransitionEightDirectionType implements XmlEnum {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d"),
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    private final String xmlValue;

    private STTransitionEightDirectionType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTransitionEightDirectionType fromValue(String value) {
        for (STTransitionEightDirectionType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
