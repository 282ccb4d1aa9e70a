/*
 * Holds the orientation under "dir" as an STDirection: setDirection stores it as given and
 * parseAttributeValue converts attribute text through STDirection.fromValue, passing other names
 * to DocElement.
 */
package com.tf.show.doc.anim;

/**
 * A transition along an orientation (p:blinds, p:checker, p:comb, p:randomBar).
 */
public class CTOrientationTransition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTOrientationTransition(String name) {
        super(name);
    }

    public final STDirection getDirection() {
        // The cast needs "dir" to hold an STDirection, as both the setter and the parser give.
        return (STDirection) getAttributeValue("dir");
    }

    public final void setDirection(STDirection value) {
        setAttributeValue("dir", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("dir".equals(attrName)) {
            return STDirection.fromValue(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
