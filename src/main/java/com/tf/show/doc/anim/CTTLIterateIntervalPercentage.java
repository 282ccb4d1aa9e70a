/*
 * Holds the interval step of an iteration as one AnimPercentage in its val attribute, read and
 * written through getValue and setValue.
 */
package com.tf.show.doc.anim;

/**
 * The step of an iteration as a percentage of the duration (p:tmPct).
 */
public class CTTLIterateIntervalPercentage extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLIterateIntervalPercentage(String name) {
        super(name);
    }

    public final AnimPercentage getValue() {
        return (AnimPercentage) getAttributeValue("val");
    }

    public final void setValue(AnimPercentage value) {
        setAttributeValue("val", value);
    }

    /**
     * Only val is converted, through AnimPercentage.valueOf; any other attribute keeps its raw
     * text.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("val".equals(attrName)) {
            return AnimPercentage.valueOf(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
