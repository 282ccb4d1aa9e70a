package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook;

/**
 * Applies an operation element by element over array operands.
 */
public class ArrayHandler {

	/** An operation on single values. */
	public interface Operation {
		Object apply(Object[] values);
	}

	private final Workbook book;

	public ArrayHandler(Workbook book) {
		this.book = book;
	}

	/**
	 * Applies the operation to each element position of the operands (arrays or ranges, a single
	 * row or column repeating), giving an array of the largest dimensions.
	 */
	public Object[][] apply(int sheetIndex, Object[] operands, Object[][] result, Operation op) {
		ResultValue[] wrapped = new ResultValue[operands.length];
		for (int i = 0; i < operands.length; i++) {
			wrapped[i] = FormulaArrays.toWrapper(FormulaArrays.evaluateWithType(0, book, sheetIndex,
					(byte) 0x60, operands[i], 0, 0));
		}
		for (int r = 0; r < result.length; r++) {
			for (int c = 0; c < result[r].length; c++) {
				Object[] values = new Object[operands.length];
				boolean outside = false;
				for (int i = 0; i < wrapped.length; i++) {
					ResultValue w = wrapped[i];
					if ((w.getRowCount() != 1 && r >= w.getRowCount()) || (w.getColCount() != 1 && c >= w.getColCount())) {
						outside = true;
						break;
					}
					values[i] = FormulaArrays.elementAt(w, r, c);
				}
				result[r][c] = outside ? new ErrorValue((byte) 6) : op.apply(values);
			}
		}
		return result;
	}
}
