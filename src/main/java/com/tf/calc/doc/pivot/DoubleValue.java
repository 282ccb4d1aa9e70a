package com.tf.calc.doc.pivot;

/**
 * A number of a pivot cache field kept as a binary double (numbers whose format shows no fixed
 * decimals). Type code 3, as {@link DecimalValue}: the two sort together and are summed alike.
 */
public final class DoubleValue extends DecimalValue {

	public DoubleValue(double value) {
		super(value);
	}

	@Override
	public String toString() {
		return "DoubleValue : " + getDouble();
	}
}
