package com.tf.show.doc.anim;

/**
 * How an effect steps through the text of its shape (p:iterate).
 */
public class CTTLIterateData extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLIterateData(String name) {
        super(name);
    }

    public final STIterateType getIterateType() {
        return (STIterateType) getAttributeValue("type");
    }

    public final void setIterateType(STIterateType value) {
        setAttributeValue("type", value);
    }

    public final Boolean getBackwards() {
        return getBooleanAttribute("backwards");
    }

    public final void setBackwards(Boolean value) {
        setAttributeValue("backwards", value);
    }

    public final CTTLIterateIntervalPercentage getIntervalPercentageElement() {
        return (CTTLIterateIntervalPercentage) getChildNode("tmPct");
    }

    public final void setIntervalPercentageElement(CTTLIterateIntervalPercentage node) {
        setChildNode("tmPct", node);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("type".equals(attrName)) {
            return STIterateType.fromValue(text);
        }
        if ("backwards".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        return super.parseAttributeValue(attrName, text);
    }

    /**
     * Returns the step between the iterated parts as a percentage of the duration, or null when
     * the step is given as a time.
     */
    public final AnimPercentage getIntervalPercentage() {
        CTTLIterateIntervalPercentage tmPct = getIntervalPercentageElement();
        return tmPct != null ? tmPct.getValue() : null;
    }
}
