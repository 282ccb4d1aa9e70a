package com.tf.spreadsheet.doc.func;

/**
 * The argument types of a function: {@link #REFERENCE} arguments are passed as written (ranges
 * stay ranges), {@link #VALUE} arguments are reduced to single values, and a function applied to
 * an array in a VALUE argument gives an array.
 */
public class FunctionSignature {

	public static final int REFERENCE = 0;
	public static final int VALUE = 1;

	private final int[] types;

	/** The types; the last one repeats for further arguments. */
	public FunctionSignature(int... types) {
		this.types = types;
	}

	public int getArgumentType(int index) {
		if (types.length == 0) {
			return VALUE;
		}
		return types[Math.min(index, types.length - 1)];
	}
}
