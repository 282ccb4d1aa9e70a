/*
 * Maps the split transition's two attributes, "orient" and "dir", to enum values. Each getter
 * casts the object stored under its name, so the setter and parseAttributeValue must both put that
 * same enum type there.
 */
package com.tf.show.doc.anim;

/**
 * A split transition (p:split): its orientation and whether it runs in or out.
 */
public class CTSplitTransition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTSplitTransition(String name) {
        super(name);
    }

    public final STDirection getOrientation() {
        return (STDirection) getAttributeValue("orient");
    }

    public final void setOrientation(STDirection value) {
        setAttributeValue("orient", value);
    }

    public final STTransitionInOutDirectionType getDirection() {
        return (STTransitionInOutDirectionType) getAttributeValue("dir");
    }

    public final void setDirection(STTransitionInOutDirectionType value) {
        setAttributeValue("dir", value);
    }

    /**
     * Converts raw text into the enum for "orient" or "dir" through its fromValue; any other
     * attribute name falls through to the base class.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("orient".equals(attrName)) {
            return STDirection.fromValue(text);
        }
        if ("dir".equals(attrName)) {
            return STTransitionInOutDirectionType.fromValue(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
