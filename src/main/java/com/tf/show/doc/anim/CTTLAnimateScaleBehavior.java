/*
 * Describes a scaling behavior whose only attribute, "zoomContents", becomes a Boolean through
 * parseBoolean. The by, from and to amounts are CTTLPoint child nodes rather than attributes, and
 * timing and target come from the "cBhvr" child.
 */
package com.tf.show.doc.anim;

/**
 * A behavior that scales a shape (p:animScale).
 */
public class CTTLAnimateScaleBehavior extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLAnimateScaleBehavior(String name) {
        super(name);
    }

    /**
     * Reads through getBooleanAttribute and, unlike getAdvanceOnClick in the slide transition,
     * substitutes no default of its own.
     */
    public final Boolean getZoomContents() {
        return getBooleanAttribute("zoomContents");
    }

    public final void setZoomContents(Boolean value) {
        setAttributeValue("zoomContents", value);
    }

    public final CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode("cBhvr");
    }

    public final void setBehaviorData(CTTLCommonBehaviorData node) {
        setChildNode("cBhvr", node);
    }

    public final CTTLPoint getBy() {
        return (CTTLPoint) getChildNode("by");
    }

    public final void setBy(CTTLPoint node) {
        setChildNode("by", node);
    }

    public final CTTLPoint getFrom() {
        return (CTTLPoint) getChildNode("from");
    }

    public final void setFrom(CTTLPoint node) {
        setChildNode("from", node);
    }

    public final CTTLPoint getTo() {
        return (CTTLPoint) getChildNode("to");
    }

    public final void setTo(CTTLPoint node) {
        setChildNode("to", node);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("zoomContents".equals(attrName)) {
            // Boolean.valueOf wraps the primitive from parseBoolean, so the stored value is one of
            // the two shared Boolean constants.
            return Boolean.valueOf(parseBoolean(text));
        }
        return super.parseAttributeValue(attrName, text);
    }
}
