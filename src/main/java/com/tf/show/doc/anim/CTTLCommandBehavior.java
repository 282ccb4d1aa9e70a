/*
 * Describes a command behavior whose type and command text are raw strings. Its target is reached
 * through the shared behavior data: getTargetElementSpecifier goes to the "cBhvr" child and then
 * to that child's "tgtEl" child.
 */
package com.tf.show.doc.anim;

/**
 * A command sent to a target (p:cmd), e.g. "playFrom(0.0)" to a movie.
 */
public class CTTLCommandBehavior extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLCommandBehavior(String name) {
        super(name);
    }

    public final String getType() {
        return getStringAttribute("type");
    }

    public final void setType(String value) {
        setAttributeValue("type", value);
    }

    public final String getCommand() {
        return getStringAttribute("cmd");
    }

    public final void setCommand(String value) {
        setAttributeValue("cmd", value);
    }

    public final CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode("cBhvr");
    }

    public final void setBehaviorData(CTTLCommonBehaviorData node) {
        setChildNode("cBhvr", node);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        // Both attributes are kept as read, so a command such as "playFrom(0.0)" is not split into
        // a name and an argument.
        if ("type".equals(attrName)) {
            return text;
        }
        if ("cmd".equals(attrName)) {
            return text;
        }
        return super.parseAttributeValue(attrName, text);
    }

    /**
     * Returns the target the command is sent to, or null.
     */
    public final CTTLTimeTargetElement getTargetElementSpecifier() {
        // Checking for a missing cBhvr child makes a command without behavior data yield null
        // instead of throwing a NullPointerException.
        CTTLCommonBehaviorData data = getBehaviorData();
        return data != null ? data.getTargetElement() : null;
    }
}
