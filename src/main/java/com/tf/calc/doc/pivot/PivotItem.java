package com.tf.calc.doc.pivot;

/**
 * A line of a pivot table's axis (a row of the row axis, a column of the column axis): the items
 * it shows, the source records under it and its kind. Kinds: 0 a line of items, 1 the default
 * subtotal, 2..12 the subtotals sum, count, count of numbers, average, max, min, product, stdev,
 * stdevp, var, varp, 13 the grand total, 14 an empty line.
 */
public final class PivotItem {

	public static final byte ITEMS = 0;
	public static final byte GRAND_TOTAL = 13;
	public static final byte BLANK = 14;

	public byte type;

	/** The axis level of the first item the line shows (the levels above repeat the line before). */
	public short index;

	/** The positions of the items shown from level {@link #index} on (32767: none). */
	public int[] itemIndices;

	/** The source records under the line, ascending. */
	public int[] childIndices;

	/** The data field the line's cells show. */
	private int fieldIndex;

	public PivotItem(byte type, int index, int[] itemIndices, int[] childIndices, int fieldIndex) {
		this.type = type;
		this.index = (short) index;
		this.itemIndices = itemIndices;
		this.childIndices = childIndices;
		this.fieldIndex = fieldIndex;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	/** Whether the line shows items (kind 0); its cells summarize with the data field's function. */
	public boolean isSubtotal() {
		return type == ITEMS;
	}

	/** Whether the line is a subtotal of the items above it (kinds 1..12). */
	public boolean isDataItem() {
		return type > ITEMS && type < GRAND_TOTAL;
	}

	/** Whether the line is an empty line after a group (kind 14). */
	public boolean isBlank() {
		return type == BLANK;
	}

	public boolean isGrandTotal() {
		return type == GRAND_TOTAL;
	}
}
