package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TransitionSideDirectionType of the presentation part.
 */
public enum STTransitionSideDirectionType implements XmlEnum {
    LEFT("l"),
    UP("u"),
    RIGHT("r"),
    DOWN("d");

    private final String xmlValue;

    private STTransitionSideDirectionType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTransitionSideDirectionType fromValue(String value) {
        for (STTransitionSideDirectionType v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
