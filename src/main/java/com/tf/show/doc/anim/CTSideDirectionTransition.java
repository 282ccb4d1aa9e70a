/*
 * Keeps the side a transition starts from under "dir" as an STTransitionSideDirectionType, set
 * directly or parsed from text by parseAttributeValue; other attribute names are parsed by
 * DocElement.
 */
package com.tf.show.doc.anim;

/**
 * A transition from a side (p:push, p:wipe).
 */
public class CTSideDirectionTransition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTSideDirectionTransition(String name) {
        super(name);
    }

    public final STTransitionSideDirectionType getDirection() {
        return (STTransitionSideDirectionType) getAttributeValue("dir");
    }

    public final void setDirection(STTransitionSideDirectionType value) {
        setAttributeValue("dir", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        // Only the exact name "dir" is converted here, and the cast in getDirection depends on
        // that stored type.
        if ("dir".equals(attrName)) {
            return STTransitionSideDirectionType.fromValue(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
