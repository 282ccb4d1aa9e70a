package com.tf.cvcalc.doc;

import java.util.HashMap;
import java.util.Map;

/**
 * The flags of the cells of a row, by column (0 for a cell that holds nothing).
 */
public final class CellFlags {

	/** The flag of a cell that holds a value or a formula. */
	public static final int CONTENT = 1;

	private final Map<Integer, Integer> flags = new HashMap<Integer, Integer>();

	public void set(int col, int flag) {
		flags.put(Integer.valueOf(col), Integer.valueOf(flag));
	}

	public int get(int col) {
		Integer f = flags.get(Integer.valueOf(col));
		return f == null ? 0 : f.intValue();
	}
}
