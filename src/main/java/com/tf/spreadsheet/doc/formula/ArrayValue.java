/*
 * Holds a formula array constant as rows of values. It is always constant, and its type byte
 * starts at 0x60 until invalidate zeroes it, which is what isUntyped tests.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * An array constant of a formula ({1,2;3,4}), rows of columns.
 */
public class ArrayValue implements TypedValue2 {

	public Object[][] values;

	private byte type = 0x60;

	public ArrayValue(Object[][] values) {
		this.values = values;
	}

	@Override
	public void clear() {
		// Leaves a 1x1 array with a null cell, not an empty one.
		values = new Object[][] {{null}};
	}

	@Override
	public void invalidate() {
		type = 0;
	}

	@Override
	public boolean isUntyped() {
		return type == 0;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return values.length == 0;
	}

	@Override
	public byte getType() {
		return type;
	}

	@Override
	public void setType(byte type) {
		this.type = type;
	}

	@Override
	public void refresh() {
	}
}
