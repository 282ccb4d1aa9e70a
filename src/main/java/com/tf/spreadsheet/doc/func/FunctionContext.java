package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.DefinedNameRecord;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.BooleanNames;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaArrays;
import com.tf.spreadsheet.doc.formula.ResultValue;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.List;

/**
 * Where a formula is computed (book, sheet, cell) and the conversions of values its functions use.
 */
public class FunctionContext {

	public final Workbook book;
	public final int sheetIndex;
	public final int row;
	public final int col;

	/** true while an array formula is computed: ranges take part as arrays of their values. */
	public boolean arrayFormula;

	public FunctionContext(Workbook book, int sheetIndex, int row, int col) {
		this.book = book;
		this.sheetIndex = sheetIndex;
		this.row = row;
		this.col = col;
	}

	/** Reduces an operand to a single value (a range by implicit intersection). */
	public Object value(Object operand) {
		return FormulaArrays.evaluateWithType(0, book, sheetIndex, (byte) 0x40, operand, row, col);
	}

	/** The values of an operand as an array (a range's cells, rows of columns). */
	public Object[][] toArray(Object operand) {
		ResultValue t = table(operand);
		Object[][] out = new Object[t.getRowCount()][t.getColCount()];
		for (int r = 0; r < out.length; r++) {
			for (int c = 0; c < out[r].length; c++) {
				out[r][c] = t.getValue(r, c);
			}
		}
		return out;
	}

	/** Converts a single value to a number, as arithmetic does. */
	public static double toNumber(Object v) throws FunctionException {
		if (v == null) {
			return 0;
		}
		if (v instanceof Double) {
			return ((Double) v).doubleValue();
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? 1 : 0;
		}
		if (v instanceof ErrorValue) {
			throw new FunctionException(((ErrorValue) v).getErrorCode());
		}
		if (v instanceof String) {
			Double d = TextUtil.parseNumber((String) v);
			if (d != null) {
				return d.doubleValue();
			}
		}
		throw new FunctionException((byte) 2);
	}

	/** Converts a single value to text, as the &amp; operator does. */
	public static String toText(Object v) throws FunctionException {
		if (v == null) {
			return "";
		}
		if (v instanceof ErrorValue) {
			throw new FunctionException(((ErrorValue) v).getErrorCode());
		}
		if (v instanceof Boolean) {
			return BooleanNames.toText((Boolean) v);
		}
		if (v instanceof Number) {
			return TextUtil.toGeneralText(((Number) v).doubleValue());
		}
		return v.toString();
	}

	/** Converts a single value to a boolean, as logical functions do. */
	public static boolean toBoolean(Object v) throws FunctionException {
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue();
		}
		if (v instanceof String) {
			String s = (String) v;
			if (s.equalsIgnoreCase(BooleanNames.trueText())) {
				return true;
			}
			if (s.equalsIgnoreCase(BooleanNames.falseText())) {
				return false;
			}
			throw new FunctionException((byte) 2);
		}
		return toNumber(v) != 0;
	}

	/** Returns an operand as a table of values (a range's cells, an array, or one value). */
	public ResultValue table(Object operand) {
		if (operand instanceof DefinedNameRecord) {
			operand = ((DefinedNameRecord) operand).value;
		}
		if (operand instanceof AutofitTarget && ((AutofitTarget) operand).getCount() == 1) {
			operand = ((AutofitTarget) operand).getRange(0);
		}
		if (operand instanceof CellRange) {
			return FormulaArrays.resolveReference(book, sheetIndex, (CellRange) operand);
		}
		if (operand instanceof ArrayValue) {
			return new ResultValue(((ArrayValue) operand).values);
		}
		return FormulaArrays.toWrapper(operand);
	}

	/**
	 * Adds the numbers of the operands to the list, as SUM and the other aggregates count them: in
	 * ranges and arrays only numbers count; a value written as an argument counts when it converts
	 * to a number. An error stops the aggregate.
	 */
	public void collectNumbers(Object[] operands, List<Double> out) throws FunctionException {
		for (Object operand : operands) {
			Object o = operand instanceof DefinedNameRecord ? ((DefinedNameRecord) operand).value : operand;
			boolean direct = !(o instanceof CellRange || o instanceof AutofitTarget || o instanceof ArrayValue
					|| o instanceof Object[][]);
			if (direct) {
				if (o instanceof ErrorValue) {
					throw new FunctionException(((ErrorValue) o).getErrorCode());
				}
				if (o != null) {
					out.add(Double.valueOf(toNumber(o)));
				}
				continue;
			}
			if (o instanceof AutofitTarget) {
				AutofitTarget t = (AutofitTarget) o;
				for (int i = 0; i < t.getCount(); i++) {
					collectNumbers(new Object[] {t.getRange(i)}, out);
				}
				continue;
			}
			ResultValue rv = table(o);
			for (int r = 0; r < rv.getRowCount(); r++) {
				for (int c = 0; c < rv.getColCount(); c++) {
					Object v = rv.getValue(r, c);
					if (v instanceof ErrorValue) {
						throw new FunctionException(((ErrorValue) v).getErrorCode());
					}
					if (v instanceof Number) {
						out.add(Double.valueOf(((Number) v).doubleValue()));
					}
				}
			}
		}
	}
}
