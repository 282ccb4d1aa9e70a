/*
 * Wraps one integer attribute, "val", which is parsed from trimmed text into an Integer and read
 * back through getIntAttribute.
 */
package com.tf.show.doc.anim;

/**
 * An integer value of an animation (p:intVal).
 */
public class CTTLAnimVariantIntegerVal extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantIntegerVal(String name) {
        super(name);
    }

    public final Integer getValue() {
        return getIntAttribute("val");
    }

    public final void setValue(Integer value) {
        setAttributeValue("val", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("val".equals(attrName)) {
            // Trimming lets " 42 " become 42; Integer.valueOf rejects surrounding spaces by itself
            // and throws NumberFormatException on any text that is not an integer.
            return Integer.valueOf(text.trim());
        }
        return super.parseAttributeValue(attrName, text);
    }
}
