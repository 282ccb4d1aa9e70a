/*
 * Holds the part shared by the behavior elements in this package. additive becomes an enum, while
 * accumulate, xfrmType, from, to, by, rctx and override are stored as raw strings. Three child
 * nodes lead onward: the time node data under "cTn", the target under "tgtEl" and the list of
 * animated attribute names under "attrNameLst". Behaviors such as CTTLAnimateBehavior and
 * CTTLCommandBehavior reach this node through their getBehaviorData.
 */
package com.tf.show.doc.anim;

/**
 * The data every behavior carries (p:cBhvr): its time node, target and animated attributes.
 */
public class CTTLCommonBehaviorData extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLCommonBehaviorData(String name) {
        super(name);
    }

    /**
     * additive is the only typed attribute; the getter casts the stored object to
     * STTLBehaviorAdditiveType, which is what parseAttributeValue produces for that name.
     */
    public final STTLBehaviorAdditiveType getAdditive() {
        return (STTLBehaviorAdditiveType) getAttributeValue("additive");
    }

    public final void setAdditive(STTLBehaviorAdditiveType value) {
        setAttributeValue("additive", value);
    }

    public final String getAccumulate() {
        return getStringAttribute("accumulate");
    }

    public final void setAccumulate(String value) {
        setAttributeValue("accumulate", value);
    }

    public final String getTransformType() {
        return getStringAttribute("xfrmType");
    }

    public final void setTransformType(String value) {
        setAttributeValue("xfrmType", value);
    }

    /**
     * These from, to and by attributes belong to this node and are separate from the like-named
     * attributes of CTTLAnimateBehavior; all are kept as strings.
     */
    public final String getFrom() {
        return getStringAttribute("from");
    }

    public final void setFrom(String value) {
        setAttributeValue("from", value);
    }

    public final String getTo() {
        return getStringAttribute("to");
    }

    public final void setTo(String value) {
        setAttributeValue("to", value);
    }

    public final String getBy() {
        return getStringAttribute("by");
    }

    public final void setBy(String value) {
        setAttributeValue("by", value);
    }

    public final String getRuntimeContext() {
        return getStringAttribute("rctx");
    }

    public final void setRuntimeContext(String value) {
        setAttributeValue("rctx", value);
    }

    public final String getOverride() {
        return getStringAttribute("override");
    }

    public final void setOverride(String value) {
        setAttributeValue("override", value);
    }

    public final CTTLCommonTimeNodeData getTimeNodeData() {
        return (CTTLCommonTimeNodeData) getChildNode("cTn");
    }

    public final void setTimeNodeData(CTTLCommonTimeNodeData node) {
        setChildNode("cTn", node);
    }

    /**
     * CTTLCommandBehavior.getTargetElementSpecifier reads the target through this getter.
     */
    public final CTTLTimeTargetElement getTargetElement() {
        return (CTTLTimeTargetElement) getChildNode("tgtEl");
    }

    public final void setTargetElement(CTTLTimeTargetElement node) {
        setChildNode("tgtEl", node);
    }

    public final CTTLBehaviorAttributeNameList getAttributeNameList() {
        return (CTTLBehaviorAttributeNameList) getChildNode("attrNameLst");
    }

    public final void setAttributeNameList(CTTLBehaviorAttributeNameList node) {
        setChildNode("attrNameLst", node);
    }

    /**
     * Seven of the eight recognised names return their text unchanged, only additive goes through
     * fromValue, and any unrecognised name is passed to the base class.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("additive".equals(attrName)) {
            return STTLBehaviorAdditiveType.fromValue(text);
        }
        if ("accumulate".equals(attrName)) {
            return text;
        }
        if ("xfrmType".equals(attrName)) {
            return text;
        }
        if ("from".equals(attrName)) {
            return text;
        }
        if ("to".equals(attrName)) {
            return text;
        }
        if ("by".equals(attrName)) {
            return text;
        }
        if ("rctx".equals(attrName)) {
            return text;
        }
        if ("override".equals(attrName)) {
            return text;
        }
        return super.parseAttributeValue(attrName, text);
    }
}
