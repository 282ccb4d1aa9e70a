/*
 * Keeps the through-black flag as the Boolean attribute "thruBlk", parsed from its text with
 * parseBoolean; other attributes go to the superclass.
 */
package com.tf.show.doc.anim;

/**
 * A transition that may pass through black (p:cut, p:fade).
 */
public class CTOptionalBlackTransition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTOptionalBlackTransition(String name) {
        super(name);
    }

    public final Boolean getThroughBlack() {
        return getBooleanAttribute("thruBlk");
    }

    public final void setThroughBlack(Boolean value) {
        setAttributeValue("thruBlk", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("thruBlk".equals(attrName)) {
            // Boolean.valueOf boxes the primitive result into the shared TRUE or FALSE object.
            return Boolean.valueOf(parseBoolean(text));
        }
        return super.parseAttributeValue(attrName, text);
    }
}
