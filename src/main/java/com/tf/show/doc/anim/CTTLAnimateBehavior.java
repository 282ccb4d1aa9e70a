/*
 * Describes an attribute animation in which the from, to and by values stay raw strings and the
 * calculation mode and value type become enums. The child nodes carry the common behavior data
 * under "cBhvr" and the list of time and value points under "tavLst". Each getter reads back what
 * the setter or parseAttributeValue stored under the same attribute or child name.
 */
package com.tf.show.doc.anim;

/**
 * A behavior that animates an attribute through values (p:anim).
 */
public class CTTLAnimateBehavior extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLAnimateBehavior(String name) {
        super(name);
    }

    public final String getBy() {
        return getStringAttribute("by");
    }

    public final void setBy(String value) {
        setAttributeValue("by", value);
    }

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

    /**
     * Casts the stored object, so a value under "calcmode" must be an STTLAnimateBehaviorCalcMode,
     * or this throws ClassCastException.
     */
    public final STTLAnimateBehaviorCalcMode getCalculationMode() {
        return (STTLAnimateBehaviorCalcMode) getAttributeValue("calcmode");
    }

    public final void setCalculationMode(STTLAnimateBehaviorCalcMode value) {
        setAttributeValue("calcmode", value);
    }

    public final STTLAnimateBehaviorValueType getValueType() {
        return (STTLAnimateBehaviorValueType) getAttributeValue("valueType");
    }

    public final void setValueType(STTLAnimateBehaviorValueType value) {
        setAttributeValue("valueType", value);
    }

    public final CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode("cBhvr");
    }

    public final void setBehaviorData(CTTLCommonBehaviorData node) {
        setChildNode("cBhvr", node);
    }

    public final CTTLTimeAnimateValueList getTimeAnimateValueList() {
        return (CTTLTimeAnimateValueList) getChildNode("tavLst");
    }

    public final void setTimeAnimateValueList(CTTLTimeAnimateValueList node) {
        setChildNode("tavLst", node);
    }

    /**
     * by, from and to keep the raw, untrimmed text because their getters read strings. calcmode
     * and valueType go through their enums' fromValue, and anything else goes to the base class.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("by".equals(attrName)) {
            return text;
        }
        if ("from".equals(attrName)) {
            return text;
        }
        if ("to".equals(attrName)) {
            return text;
        }
        if ("calcmode".equals(attrName)) {
            return STTLAnimateBehaviorCalcMode.fromValue(text);
        }
        if ("valueType".equals(attrName)) {
            return STTLAnimateBehaviorValueType.fromValue(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
