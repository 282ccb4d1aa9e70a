/*
 * Describes a rotation whose by, from and to are whole-number attributes, each parsed from trimmed
 * text into an Integer and read back with getIntAttribute. Timing and target live in the "cBhvr"
 * child.
 */
package com.tf.show.doc.anim;

/**
 * A behavior that rotates a shape (p:animRot), angles in 60000ths of a degree.
 */
public class CTTLAnimateRotationBehavior extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLAnimateRotationBehavior(String name) {
        super(name);
    }

    /**
     * In the class comment's units, a quarter turn of 90 degrees is 90 × 60000 = 5400000.
     */
    public final Integer getBy() {
        return getIntAttribute("by");
    }

    public final void setBy(Integer value) {
        setAttributeValue("by", value);
    }

    public final Integer getFrom() {
        return getIntAttribute("from");
    }

    public final void setFrom(Integer value) {
        setAttributeValue("from", value);
    }

    public final Integer getTo() {
        return getIntAttribute("to");
    }

    public final void setTo(Integer value) {
        setAttributeValue("to", value);
    }

    public final CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode("cBhvr");
    }

    public final void setBehaviorData(CTTLCommonBehaviorData node) {
        setChildNode("cBhvr", node);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        // All three attributes share the same trimmed Integer parse. A value past
        // Integer.MAX_VALUE, such as 21600000000, throws NumberFormatException rather than
        // wrapping.
        if ("by".equals(attrName)) {
            return Integer.valueOf(text.trim());
        }
        if ("from".equals(attrName)) {
            return Integer.valueOf(text.trim());
        }
        if ("to".equals(attrName)) {
            return Integer.valueOf(text.trim());
        }
        return super.parseAttributeValue(attrName, text);
    }
}
