/*
 * Keeps the in or out direction under "dir": setDirection stores the enum and parseAttributeValue
 * builds it from text with STTransitionInOutDirectionType.fromValue, leaving other attributes to
 * DocElement.
 */
package com.tf.show.doc.anim;

/**
 * A transition that runs in or out (p:zoom).
 */
public class CTInOutTransition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTInOutTransition(String name) {
        super(name);
    }

    public final STTransitionInOutDirectionType getDirection() {
        // The cast holds only while "dir" carries that enum, which the setter and the parser both
        // give.
        return (STTransitionInOutDirectionType) getAttributeValue("dir");
    }

    public final void setDirection(STTransitionInOutDirectionType value) {
        setAttributeValue("dir", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("dir".equals(attrName)) {
            return STTransitionInOutDirectionType.fromValue(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
