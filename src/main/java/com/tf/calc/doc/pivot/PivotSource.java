package com.tf.calc.doc.pivot;

/**
 * A field of a pivot cache: its name and the number format of its source cells.
 */
public abstract class PivotSource {

	public String name;

	/** The number format id of the field's source cells (low 16 bits). */
	public int cacheFormat;

	/** Whether the field holds anything but numbers (text, booleans, errors, blanks). */
	public abstract boolean hasText();
}
