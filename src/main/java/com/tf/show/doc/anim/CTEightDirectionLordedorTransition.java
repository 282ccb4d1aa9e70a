/*
 * Keeps an eight-way direction under the "dir" attribute; text for that name becomes an
 * STTransitionEightDirectionLordedorType through its fromValue, and any other name is parsed by
 * DocElement.
 */
package com.tf.show.doc.anim;

/**
 * An extension transition that runs in one of eight directions.
 */
public class CTEightDirectionLordedorTransition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTEightDirectionLordedorTransition(String name) {
        super(name);
    }

    public final STTransitionEightDirectionLordedorType getDirection() {
        // The cast assumes "dir" holds that enum, as setDirection and parseAttributeValue store;
        // any other stored type would throw ClassCastException.
        return (STTransitionEightDirectionLordedorType) getAttributeValue("dir");
    }

    public final void setDirection(STTransitionEightDirectionLordedorType value) {
        setAttributeValue("dir", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("dir".equals(attrName)) {
            return STTransitionEightDirectionLordedorType.fromValue(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
