/*
 * Wraps one string attribute, "val", whose text is kept exactly as read, with no trimming or
 * conversion, and returned by getValue through getStringAttribute.
 */
package com.tf.show.doc.anim;

/**
 * A string value of an animation (p:strVal).
 */
public class CTTLAnimVariantStringVal extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantStringVal(String name) {
        super(name);
    }

    public final String getValue() {
        return getStringAttribute("val");
    }

    public final void setValue(String value) {
        setAttributeValue("val", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("val".equals(attrName)) {
            // Leading and trailing spaces survive, so " a " stays " a ".
            return text;
        }
        return super.parseAttributeValue(attrName, text);
    }
}
