/*
 * Wraps a string as a pivot value with type code 4, below the boolean (5), error (6) and empty (8)
 * codes, so strings sort before those values. Strings are ordered by one shared TextCollator, and
 * equality is defined by that comparison.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.util.TextCollator;

public final class StringValue implements PivotValue {

    private String text;

    /**
     * The Constructor.
     */
    public StringValue(String text) {
    	this.text = text;
    }

    @Override
    public byte getType() {
        return 4;
    }

    public String getString() {
        return text;
    }

    @Override
    public Object getValue() {
        return text;
    }

    @Override
    public String getDisplayString() {
        return text;
    }

    /**
     * Created once for the class and shared by every comparison of string values.
     */
    private static TextCollator collator = new TextCollator(false);

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof PivotValue) {
            ret = compareTo(o) == 0;
        }
        return ret;
    }
    
    @Override
    public int hashCode() {
        // Collator-equal strings may differ in text, so the hash cannot depend on the text.
        return getType();
    }

    @Override
    public int compareTo(Object o) {
        int ret = 0;
        if (o instanceof PivotValue) {
            byte t = ((PivotValue) o).getType();
            if (t < 4) {
        		ret = 1;
            } else if (t > 4) {
                ret = -1;
            } else {
                StringValue val = (StringValue) o;
                // The collator decides the order, so texts it treats as equal compare as 0 and are
                // therefore equal under equals.
                ret = collator.compare(text, val.text);
            }
        } else {
			ret = -1;
		}

        return ret;
    }

    @Override
    public String toString() {
        return "StringValue : " + text; //NOI18N;
    }

	@Override
	public boolean isNumeric() {
		return false;
	}
}
