package com.tf.calc.doc.pivot;

import com.tf.calc.doc.util.Messages;

/**
 * A data field of a pivot table: the cache field it summarizes and how.
 */
public final class FilterItem {

	public static final byte SUM = 0;
	public static final byte COUNT = 1;
	public static final byte AVERAGE = 2;
	public static final byte MAX = 3;
	public static final byte MIN = 4;
	public static final byte PRODUCT = 5;
	public static final byte COUNT_NUMS = 6;
	public static final byte STDEV = 7;
	public static final byte STDEVP = 8;
	public static final byte VAR = 9;
	public static final byte VARP = 10;

	private static final String[] FUNCTION_KEYS = {"ID_PIVOT_SUBTOTAL_SUM_OF", "ID_PIVOT_SUBTOTAL_COUNT_OF",
		"ID_PIVOT_SUBTOTAL_AVERAGE_OF", "ID_PIVOT_SUBTOTAL_MAX_OF", "ID_PIVOT_SUBTOTAL_MIN_OF",
		"ID_PIVOT_SUBTOTAL_PRODUCT_OF", "ID_PIVOT_SUBTOTAL_COUNT_NUMS_OF", "ID_PIVOT_SUBTOTAL_STDDEV_OF",
		"ID_PIVOT_SUBTOTAL_STDDEVP_OF", "ID_PIVOT_SUBTOTAL_VAR_OF", "ID_PIVOT_SUBTOTAL_VARP_OF"};

	/** The caption, e.g. "Sum of Amount". */
	public String name;

	/** The cell format of its cells, 0 for the cells' own. */
	public short formatIndex;

	/** The summary function: {@link #SUM} ... {@link #VARP}. */
	public byte function;

	/** The cache field it summarizes. */
	public int fieldIndex;

	public FilterItem(int fieldIndex, byte function, String name) {
		this.fieldIndex = fieldIndex;
		this.function = function;
		this.name = name;
	}

	/** The caption's prefix of a function, e.g. "Sum of ". */
	public static String getFunctionName(byte function) {
		return Messages.getString(FUNCTION_KEYS[function]);
	}
}
