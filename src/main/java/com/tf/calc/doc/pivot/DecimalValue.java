/*
 * Wraps a double as a pivot value with type code 3. Its ordering is decided first by type code,
 * and numerically against any other type-3 value. Equality and hashing follow Double.compare and
 * Double.hashCode.
 */
package com.tf.calc.doc.pivot;

import com.tf.spreadsheet.doc.util.TextUtil;

/**
 * A number of a pivot cache field. Type code 3: numbers sort before every other kind.
 */
public class DecimalValue implements PivotValue {

	private final double value;

	public DecimalValue(double value) {
		this.value = value;
	}

	@Override
	public byte getType() {
		return 3;
	}

	public double getDouble() {
		return value;
	}

	public double getDecimal() {
		return value;
	}

	@Override
	public Object getValue() {
		return Double.valueOf(value);
	}

	@Override
	public String getDisplayString() {
		return TextUtil.toGeneralText(value);
	}

	@Override
	public boolean isNumeric() {
		return true;
	}

	@Override
	public boolean equals(Object o) {
		// Equal exactly when compareTo gives 0, so a DoubleValue with the same number is equal to
		// this value.
		return o instanceof PivotValue && compareTo(o) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(value);
	}

	@Override
	public int compareTo(Object o) {
		if (!(o instanceof PivotValue)) {
			return -1;
		}
		byte t = ((PivotValue) o).getType();
		if (t != 3) {
			// A type code below 3 makes this number compare greater and one above 3 smaller;
			// against an ErrorValue (6) the result is -1.
			return t < 3 ? 1 : -1;
		}
		// Any type-3 value must return a Number from getValue.
		return Double.compare(value, ((Number) ((PivotValue) o).getValue()).doubleValue());
	}

	@Override
	public String toString() {
		return "DecimalValue : " + value;
	}
}
