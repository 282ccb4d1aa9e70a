/*
 * Holds a two-dimensional animation point as x and y AnimPercentage attributes; either may be
 * absent, in which case its getter returns null, and a null passed to a setter removes that
 * coordinate.
 */
package com.tf.show.doc.anim;

/**
 * A point of an animation (p:by, p:from, p:to, p:rCtr) in thousandths of a percent.
 */
public class CTTLPoint extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLPoint(String name) {
        super(name);
    }

    public final AnimPercentage getX() {
        return (AnimPercentage) getAttributeValue("x");
    }

    public final void setX(AnimPercentage value) {
        setAttributeValue("x", value);
    }

    public final AnimPercentage getY() {
        return (AnimPercentage) getAttributeValue("y");
    }

    public final void setY(AnimPercentage value) {
        setAttributeValue("y", value);
    }

    /**
     * Both coordinates go through AnimPercentage.valueOf; names other than x and y keep their
     * text.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("x".equals(attrName)) {
            return AnimPercentage.valueOf(text);
        }
        if ("y".equals(attrName)) {
            return AnimPercentage.valueOf(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
