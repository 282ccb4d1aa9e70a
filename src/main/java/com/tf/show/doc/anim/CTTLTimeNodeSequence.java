/*
 * Wraps a sequence time node: the concurrent flag and the prevAc and nextAc actions as attributes,
 * the timing settings in the cTn child, and the conditions for going back and forward in the
 * prevCondLst and nextCondLst children.
 */
package com.tf.show.doc.anim;

/**
 * A sequence time node (p:seq): its children run one after another.
 */
public class CTTLTimeNodeSequence extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLTimeNodeSequence(String name) {
        super(name);
    }

    public final Boolean getConcurrent() {
        return getBooleanAttribute("concurrent");
    }

    public final void setConcurrent(Boolean value) {
        setAttributeValue("concurrent", value);
    }

    /**
     * prevAc and nextAc are kept as plain strings, not enumerations, so their tokens are neither
     * checked nor converted.
     */
    public final String getPreviousAction() {
        return getStringAttribute("prevAc");
    }

    public final void setPreviousAction(String value) {
        setAttributeValue("prevAc", value);
    }

    public final String getNextAction() {
        return getStringAttribute("nextAc");
    }

    public final void setNextAction(String value) {
        setAttributeValue("nextAc", value);
    }

    public final CTTLCommonTimeNodeData getTimeNodeData() {
        return (CTTLCommonTimeNodeData) getChildNode("cTn");
    }

    public final void setTimeNodeData(CTTLCommonTimeNodeData node) {
        setChildNode("cTn", node);
    }

    /**
     * Each condition list is looked up by its own child name, so the previous and next lists never
     * overwrite each other; setting null removes the list.
     */
    public final CTTLTimeConditionList getPreviousConditionList() {
        return (CTTLTimeConditionList) getChildNode("prevCondLst");
    }

    public final void setPreviousConditionList(CTTLTimeConditionList node) {
        setChildNode("prevCondLst", node);
    }

    public final CTTLTimeConditionList getNextConditionList() {
        return (CTTLTimeConditionList) getChildNode("nextCondLst");
    }

    public final void setNextConditionList(CTTLTimeConditionList node) {
        setChildNode("nextCondLst", node);
    }

    /**
     * concurrent is true only for "1", "true" or "on" in any case; prevAc and nextAc return their
     * text unchanged.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("concurrent".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        if ("prevAc".equals(attrName)) {
            return text;
        }
        if ("nextAc".equals(attrName)) {
            return text;
        }
        return super.parseAttributeValue(attrName, text);
    }
}
