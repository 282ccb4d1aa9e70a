package com.tf.cvchart.doc;

/**
 * A cell of the data a chart keeps with it: a number or a text, with its format.
 */
public class ChartDataCell {

	public Object value;

	public short formatIndex;

	public ChartDataCell(Object value) {
		this.value = value;
	}

	public double getNumber() {
		return value instanceof Double ? ((Double) value).doubleValue() : 0;
	}

	public String getText() {
		return value instanceof String ? (String) value : null;
	}
}
