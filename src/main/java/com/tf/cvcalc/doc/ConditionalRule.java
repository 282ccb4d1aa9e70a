package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.tf.spreadsheet.doc.formula.FormulaRefUpdater;
import com.tf.spreadsheet.doc.func.FunctionContext;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionRegistry;

/**
 * A conditional format of a range: when a cell's value compares with the rule's formulas (cell
 * value rules) or the rule's formula is true at the cell (expression rules), the cell takes the
 * rule's font color, fill and weight. Relative references of the formulas are written for the
 * range's top-left cell and move with the cell tested.
 */
public class ConditionalRule {

	public static final int CELL_VALUE = 0;
	public static final int EXPRESSION = 1;

	/** Operators of cell value rules. */
	public static final String[] OPERATORS = {"between", "notBetween", "equal", "notEqual", "greaterThan",
			"lessThan", "greaterThanOrEqual", "lessThanOrEqual"};

	public final CellRange range;
	public final int type;
	public final String operator;
	public final String formula1;
	public final String formula2;

	/** The format of matching cells: font color and fill as RGB (-1 for none), bold. */
	public int fontColor = -1;
	public int fillColor = -1;
	public boolean bold;

	/** The index of the target (ConditionalRuleList.targets) the rule shares with others; -1: its own range. */
	public int targetIndex = -1;

	public ConditionalRule(CellRange range, int type, String operator, String formula1, String formula2) {
		this.range = range;
		this.type = type;
		this.operator = operator;
		this.formula1 = formula1;
		this.formula2 = formula2;
	}

	/** Whether the rule applies to the cell (a cell outside the range never matches). */
	public boolean matches(Worksheet sheet, int row, int col) {
		if (!range.contains(row, col)) {
			return false;
		}
		try {
			if (type == EXPRESSION) {
				Object v = evaluate(sheet, formula1, row, col);
				return !(v instanceof ErrorValue) && FunctionContext.toBoolean(v);
			}
			Object value = sheet.getCellValue(row, col);
			if (value == null) {
				return false;
			}
			Object a = evaluate(sheet, formula1, row, col);
			Object b = formula2 == null ? null : evaluate(sheet, formula2, row, col);
			int c1 = FunctionRegistry.compare(value, a);
			switch (operator) {
				case "between":
					return c1 >= 0 && FunctionRegistry.compare(value, b) <= 0;
				case "notBetween":
					return c1 < 0 || FunctionRegistry.compare(value, b) > 0;
				case "equal":
					return c1 == 0;
				case "notEqual":
					return c1 != 0;
				case "greaterThan":
					return c1 > 0;
				case "lessThan":
					return c1 < 0;
				case "greaterThanOrEqual":
					return c1 >= 0;
				case "lessThanOrEqual":
					return c1 <= 0;
				default:
					return false;
			}
		} catch (FormulaException | FunctionException e) {
			return false;
		}
	}

	private Object evaluate(Worksheet sheet, String formula, int row, int col) {
		Workbook book = sheet.getBook();
		String moved = FormulaRefUpdater.shift(formula, row - range.getFirstRow(), col - range.getFirstCol());
		FormulaGenerator g = book.getFormulaHelper().getEvaluator();
		int index = sheet.getIndex();
		return g.evaluate(index, row, col, g.parse(index, moved.startsWith("=") ? moved.substring(1) : moved));
	}
}
