/*
 * Keeps the corner a transition starts from under the "dir" attribute: setDirection stores the
 * enum as given, parseAttributeValue builds it from attribute text, and other attributes go to
 * DocElement.
 */
package com.tf.show.doc.anim;

/**
 * A transition that runs from a corner (p:cover/p:pull with corners, p:strips).
 */
public class CTCornerDirectionTransition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTCornerDirectionTransition(String name) {
        super(name);
    }

    public final STTransitionCornerDirectionType getDirection() {
        // The cast holds only while "dir" carries this enum, which both the setter and the parser
        // give.
        return (STTransitionCornerDirectionType) getAttributeValue("dir");
    }

    public final void setDirection(STTransitionCornerDirectionType value) {
        setAttributeValue("dir", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("dir".equals(attrName)) {
            return STTransitionCornerDirectionType.fromValue(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
