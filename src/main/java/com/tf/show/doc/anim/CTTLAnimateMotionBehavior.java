/*
 * Describes motion along a path: origin and path edit mode become enums, the relative angle
 * becomes an Integer, and the path and point types stay raw strings. Timing and target are in the
 * "cBhvr" child. Each attribute's getter expects the same type that parseAttributeValue produces
 * for that name.
 */
package com.tf.show.doc.anim;

/**
 * A behavior that moves a shape along a path (p:animMotion).
 */
public class CTTLAnimateMotionBehavior extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLAnimateMotionBehavior(String name) {
        super(name);
    }

    public final STTLAnimateMotionBehaviorOrigin getOrigin() {
        return (STTLAnimateMotionBehaviorOrigin) getAttributeValue("origin");
    }

    public final void setOrigin(STTLAnimateMotionBehaviorOrigin value) {
        setAttributeValue("origin", value);
    }

    /**
     * Returns the path text unparsed; this class does not interpret its commands or coordinates.
     */
    public final String getPath() {
        return getStringAttribute("path");
    }

    public final void setPath(String value) {
        setAttributeValue("path", value);
    }

    public final STTLAnimateMotionPathEditMode getPathEditMode() {
        return (STTLAnimateMotionPathEditMode) getAttributeValue("pathEditMode");
    }

    public final void setPathEditMode(STTLAnimateMotionPathEditMode value) {
        setAttributeValue("pathEditMode", value);
    }

    /**
     * Read through getIntAttribute, which matches the Integer that parseAttributeValue makes from
     * "rAng".
     */
    public final Integer getRelativeAngle() {
        return getIntAttribute("rAng");
    }

    public final void setRelativeAngle(Integer value) {
        setAttributeValue("rAng", value);
    }

    public final String getPointTypes() {
        return getStringAttribute("ptsTypes");
    }

    public final void setPointTypes(String value) {
        setAttributeValue("ptsTypes", value);
    }

    public final CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode("cBhvr");
    }

    public final void setBehaviorData(CTTLCommonBehaviorData node) {
        setChildNode("cBhvr", node);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("origin".equals(attrName)) {
            return STTLAnimateMotionBehaviorOrigin.fromValue(text);
        }
        if ("path".equals(attrName)) {
            return text;
        }
        if ("pathEditMode".equals(attrName)) {
            return STTLAnimateMotionPathEditMode.fromValue(text);
        }
        if ("rAng".equals(attrName)) {
            // The text is trimmed before Integer.valueOf, so " 90 " gives 90; a fractional angle
            // such as "1.5" throws NumberFormatException.
            return Integer.valueOf(text.trim());
        }
        if ("ptsTypes".equals(attrName)) {
            return text;
        }
        return super.parseAttributeValue(attrName, text);
    }
}
