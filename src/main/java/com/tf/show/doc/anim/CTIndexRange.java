/*
 * Holds a range as two Long attributes, "st" and "end"; parseAttributeValue converts their text to
 * Long after trimming, and every other attribute goes to DocElement.
 */
package com.tf.show.doc.anim;

/**
 * A range of indexes (p:pRg, p:charRg), both ends included.
 */
public class CTIndexRange extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTIndexRange(String name) {
        super(name);
    }

    public final Long getStart() {
        return getLongAttribute("st");
    }

    public final void setStart(Long value) {
        setAttributeValue("st", value);
    }

    public final Long getEnd() {
        return getLongAttribute("end");
    }

    public final void setEnd(Long value) {
        setAttributeValue("end", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("st".equals(attrName)) {
            // Trimming lets " 3 " read as 3; text that is not a whole number, or is outside the
            // long range, throws NumberFormatException.
            return Long.valueOf(text.trim());
        }
        if ("end".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        return super.parseAttributeValue(attrName, text);
    }
}
