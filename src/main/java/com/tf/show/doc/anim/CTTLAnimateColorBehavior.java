/*
 * Describes a color animation whose color space and direction are plain string attributes. The
 * start and end colors are child nodes, "from" and "to", held as untyped CustomElement, and timing
 * and target come from the shared behavior data under "cBhvr".
 */
package com.tf.show.doc.anim;

/**
 * A behavior that animates a color (p:animClr).
 */
public class CTTLAnimateColorBehavior extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLAnimateColorBehavior(String name) {
        super(name);
    }

    public final String getColorSpace() {
        return getStringAttribute("clrSpc");
    }

    public final void setColorSpace(String value) {
        setAttributeValue("clrSpc", value);
    }

    public final String getDirection() {
        return getStringAttribute("dir");
    }

    public final void setDirection(String value) {
        setAttributeValue("dir", value);
    }

    public final CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode("cBhvr");
    }

    public final void setBehaviorData(CTTLCommonBehaviorData node) {
        setChildNode("cBhvr", node);
    }

    /**
     * Unlike in CTTLAnimateBehavior, from and to here are child elements rather than attributes,
     * so they are read with getChildNode and not getStringAttribute.
     */
    public final CustomElement getFrom() {
        return (CustomElement) getChildNode("from");
    }

    public final void setFrom(CustomElement node) {
        setChildNode("from", node);
    }

    public final CustomElement getTo() {
        return (CustomElement) getChildNode("to");
    }

    public final void setTo(CustomElement node) {
        setChildNode("to", node);
    }

    /**
     * Both recognised attributes stay raw text; neither "clrSpc" nor "dir" is checked against an
     * enum.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("clrSpc".equals(attrName)) {
            return text;
        }
        if ("dir".equals(attrName)) {
            return text;
        }
        return super.parseAttributeValue(attrName, text);
    }
}
