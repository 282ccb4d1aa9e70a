package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Sums numbers with a SUM formula. For one selected cell, the formula goes into it and sums the
 * numbers right above it, or, with none there, those right to its left. For a range, each column
 * of the range gets the sum of its cells in the cell below the range.
 */
public final class AutoSumAction extends CalcEditorAction {

	public AutoSumAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		final CellRange range = sheet.getSelection().getActiveRange();
		CellRange target = range.isSingleCell() ? range
				: new CellRange(range.getLastRow() + 1, range.getFirstCol(), range.getLastRow() + 1, range.getLastCol());
		SheetEdits.editCells(getEditorActivity(), "AutoSum", sheet, new CellRange[] { target }, new Runnable() {
			public void run() {
				try {
					if (range.isSingleCell()) {
						sumInto(sheet, range.getFirstRow(), range.getFirstCol());
					} else {
						for (int col = range.getFirstCol(); col <= range.getLastCol(); col++) {
							sheet.setFormula(range.getLastRow() + 1, col, "SUM(" + CellRefParser.toString(range.getFirstRow(), col)
									+ ":" + CellRefParser.toString(range.getLastRow(), col) + ")");
						}
					}
				} catch (FormulaException e) {
					// the references written here always parse
				}
			}
		});
	}

	/** Writes the SUM of the numbers next to a cell into it. */
	static void sumInto(CalcSheet sheet, int row, int col) throws FormulaException {
		int top = row;
		while (top > 0 && isNumber(sheet, top - 1, col)) {
			top--;
		}
		if (top < row) {
			sheet.setFormula(row, col, "SUM(" + CellRefParser.toString(top, col) + ":" + CellRefParser.toString(row - 1, col) + ")");
			return;
		}
		int left = col;
		while (left > 0 && isNumber(sheet, row, left - 1)) {
			left--;
		}
		if (left < col) {
			sheet.setFormula(row, col, "SUM(" + CellRefParser.toString(row, left) + ":" + CellRefParser.toString(row, col - 1) + ")");
		} else {
			sheet.setFormula(row, col, "SUM()");
		}
	}

	private static boolean isNumber(CalcSheet sheet, int row, int col) {
		return sheet.getCellValue(row, col) instanceof Number;
	}
}
