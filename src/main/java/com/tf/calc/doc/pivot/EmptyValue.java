/*
 * Represents an empty pivot cell with type code 8, shown through the localized text loaded once
 * into EMPTY_TEXT. All empty values compare equal to each other, so the constant hash stays
 * consistent with equals.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.util.Messages;

/**
 * Object representation of empty value.
 */
public final class EmptyValue implements PivotValue {

    public static final String EMPTY_TEXT = Messages.getString("ID_PIVOT_EMPTY_VALUE");

    public EmptyValue() {
    }

    @Override
    public Object getValue() {
        return EMPTY_TEXT;
    }

    public String getString() {
        return EMPTY_TEXT.toString();
    }

    @Override
    public String getDisplayString() {
        return EMPTY_TEXT.toString();
    }

    @Override
    public byte getType() {
        return 8;
    }
    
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
        return getType();
    }

    @Override
    public int compareTo(Object o) {
        int ret = 0;
        if (o instanceof PivotValue) {
            byte t = ((PivotValue) o).getType();
            if (t < 8) {
        		ret = 1;
            } else if (t > 8) {
                ret = -1;
            } else {
                ret = 0;
            }
        } else {
            ret = -1;
        }

        return ret;
    }

    @Override
    public String toString() {
        return "EmptyValue"; //NOI18N
    }

	@Override
	public boolean isNumeric() {
		return false;
	}
}
