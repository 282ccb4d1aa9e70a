/*
 * Wraps one float attribute, "val". parseAttributeValue makes it a Float, and getValue casts the
 * stored object back to Float, so both must agree on that type.
 */
package com.tf.show.doc.anim;

/**
 * A float value of an animation (p:fltVal).
 */
public class CTTLAnimVariantFloatVal extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantFloatVal(String name) {
        super(name);
    }

    public final Float getValue() {
        return (Float) getAttributeValue("val");
    }

    public final void setValue(Float value) {
        setAttributeValue("val", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("val".equals(attrName)) {
            // Text such as "0.5" yields 0.5f; text that is not a decimal number throws
            // NumberFormatException from Float.valueOf.
            return Float.valueOf(text.trim());
        }
        return super.parseAttributeValue(attrName, text);
    }
}
