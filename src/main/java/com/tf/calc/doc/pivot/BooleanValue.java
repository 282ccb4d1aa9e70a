/*
 * Wraps a single boolean as a pivot value with type code 5, so it sorts after type-4 string values
 * and before error (6) and empty (8) values. Equality is defined through compareTo, and the hash
 * follows the boolean, so equal values hash alike.
 */
package com.tf.calc.doc.pivot;

public final class BooleanValue implements PivotValue {

    private boolean value;

    /**
     * The Constructor.
     *
     * @param value  the boolean value to store
     */
    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public byte getType() {
        return 5;
    }

    public boolean getBoolean() {
        return value;
    }

    @Override
    public Object getValue() {
        return Boolean.valueOf(value);
    }

    @Override
    public String getDisplayString() {
        return Boolean.valueOf(value).toString();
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
        return Boolean.valueOf(value).hashCode();
    }
    
    @Override
    public int compareTo(Object o) {
        int ret = 0;
        if (o instanceof PivotValue) {
            byte t = ((PivotValue) o).getType();
            if (t < 5) {
        		ret = 1;
            } else if (t > 5) {
                ret = -1;
            } else {
                BooleanValue val = (BooleanValue) o;
                if (value == val.value) {
                    ret = 0;
                } else if (!val.value) {
                    ret = 1;
                } else {
                    ret = -1;
                }
            }
        } else {
            ret = -1;
        }

        return ret;
    }

    @Override
    public String toString() {
        return "BooleanValue : " + value; //NOI18N;
    }

	@Override
	public boolean isNumeric() {
		return false;
	}
}
