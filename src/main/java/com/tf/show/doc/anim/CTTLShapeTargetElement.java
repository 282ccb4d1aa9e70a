/*
 * Names a target shape by its spid attribute and can narrow it to part of that shape's text
 * through a txEl child.
 */
package com.tf.show.doc.anim;

/**
 * A shape as target (p:spTgt), with the part of its text it narrows to.
 */
public class CTTLShapeTargetElement extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLShapeTargetElement(String name) {
        super(name);
    }

    public final Long getShapeID() {
        return getLongAttribute("spid");
    }

    public final void setShapeID(Long value) {
        setAttributeValue("spid", value);
    }

    /**
     * Boxes a primitive id; unlike the Long overload this one can't remove spid, since it never
     * passes null.
     */
    public final void setShapeID(long value) {
        setAttributeValue("spid", Long.valueOf(value));
    }

    public final CTTLTextTargetElement getTextElement() {
        return (CTTLTextTargetElement) getChildNode("txEl");
    }

    public final void setTextElement(CTTLTextTargetElement node) {
        setChildNode("txEl", node);
    }

    /**
     * spid is trimmed before Long.valueOf, so padding is tolerated but non-numeric text throws
     * NumberFormatException.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("spid".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        return super.parseAttributeValue(attrName, text);
    }
}
