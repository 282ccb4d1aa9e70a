/*
 * Holds the spokes count of a wheel transition as a Long attribute; getSpokes returns null when
 * the count is absent.
 */
package com.tf.show.doc.anim;

/**
 * A wheel transition (p:wheel) with its number of spokes.
 */
public class CTWheelTransition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTWheelTransition(String name) {
        super(name);
    }

    public final Long getSpokes() {
        return getLongAttribute("spokes");
    }

    public final void setSpokes(Long value) {
        setAttributeValue("spokes", value);
    }

    /**
     * spokes is trimmed and parsed as a Long, so " 4 " gives 4 and non-numeric text throws
     * NumberFormatException.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("spokes".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        return super.parseAttributeValue(attrName, text);
    }
}
