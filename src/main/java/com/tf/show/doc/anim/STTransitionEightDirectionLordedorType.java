package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TransitionEightDirectionLordedorType of the presentation part.
 */
public enum STTransitionEightDirectionLordedorType implements XmlEnum {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d"),
    LEFT_UP("lu"),
    RIGHT_UP("ru"),
    LEFT_DOWN("ld"),
    RIGHT_DOWN("rd");

    private final String xmlValue;

    private STTransitionEightDirectionLordedorType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTransitionEightDirectionLordedorType fromValue(String value) {
        for (STTransitionEightDirectionLordedorType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
