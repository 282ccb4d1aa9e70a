/*
 * Holds one keyframe of an animation: its tm time, an optional fmla formula, and the value as a
 * val child of type CTTLAnimVariant.
 */
package com.tf.show.doc.anim;

/**
 * A value an animation reaches at a time (p:tav); the time in thousandths of a percent of the duration.
 */
public class CTTLTimeAnimateValue extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLTimeAnimateValue(String name) {
        super(name);
    }

    /**
     * Returns null when tm is absent; a stored Number of another type is narrowed with intValue.
     */
    public final Integer getTime() {
        return getIntAttribute("tm");
    }

    public final void setTime(Integer value) {
        setAttributeValue("tm", value);
    }

    public final String getFormula() {
        return getStringAttribute("fmla");
    }

    public final void setFormula(String value) {
        setAttributeValue("fmla", value);
    }

    public final CTTLAnimVariant getValue() {
        return (CTTLAnimVariant) getChildNode("val");
    }

    public final void setValue(CTTLAnimVariant node) {
        setChildNode("val", node);
    }

    /**
     * tm is trimmed and parsed as an Integer, so "50000" gives 50000 and non-numeric text throws
     * NumberFormatException; fmla is kept exactly as written, without trimming.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("tm".equals(attrName)) {
            return Integer.valueOf(text.trim());
        }
        if ("fmla".equals(attrName)) {
            return text;
        }
        return super.parseAttributeValue(attrName, text);
    }
}
