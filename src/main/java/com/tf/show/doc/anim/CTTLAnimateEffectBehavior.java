/*
 * Describes a visual-filter behavior in which "transition" is parsed into an enum and "filter" and
 * "prLst" are kept as raw strings. The shared behavior data sits in the "cBhvr" child.
 */
package com.tf.show.doc.anim;

/**
 * A behavior that runs a visual filter (p:animEffect), e.g. "fade" or "wipe(down)".
 */
public class CTTLAnimateEffectBehavior extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLAnimateEffectBehavior(String name) {
        super(name);
    }

    public final STTLAnimateEffectTransition getTransition() {
        return (STTLAnimateEffectTransition) getAttributeValue("transition");
    }

    public final void setTransition(STTLAnimateEffectTransition value) {
        setAttributeValue("transition", value);
    }

    /**
     * Returns the filter string as stored, for example "wipe(down)", without splitting the name
     * from its argument.
     */
    public final String getFilter() {
        return getStringAttribute("filter");
    }

    public final void setFilter(String value) {
        setAttributeValue("filter", value);
    }

    public final String getPropertyList() {
        return getStringAttribute("prLst");
    }

    public final void setPropertyList(String value) {
        setAttributeValue("prLst", value);
    }

    public final CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode("cBhvr");
    }

    public final void setBehaviorData(CTTLCommonBehaviorData node) {
        setChildNode("cBhvr", node);
    }

    /**
     * Only "transition" is converted. The filter and property list pass through untouched, so
     * callers get their text exactly as read.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("transition".equals(attrName)) {
            return STTLAnimateEffectTransition.fromValue(text);
        }
        if ("filter".equals(attrName)) {
            return text;
        }
        if ("prLst".equals(attrName)) {
            return text;
        }
        return super.parseAttributeValue(attrName, text);
    }
}
