package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Enters the formula of the formula bar as an array formula over the active range of the
 * selection (mode 0), or, on a cell of an array formula (mode 2, which the editor sets with the
 * item's label), makes the array's formula a plain formula of its top-left cell again. One
 * undoable step; a formula that does not parse is told on the formula bar.
 */
public final class ArrayFormulaAction extends CalcEditorAction {

	/** 0: make an array formula; 2: the active cell is part of one, which becomes a plain formula. */
	public int mode;

	public ArrayFormulaAction(TFActivity activity, int actionID, int mode) {
		super(activity, actionID);
		this.mode = mode;
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		final CellRange active = sheet.getSelection().getActiveRange();
		final CellRange array = arrayOf(sheet, sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn());
		final String text = mode == 2 && array != null ? sheet.getCell(array.getFirstRow(), array.getFirstCol()).getFormula()
				: activity.getFormulaEditText().getText().toString();
		if (text == null || text.length() == 0) {
			return;
		}
		final FormulaException[] failed = new FormulaException[1];
		CellRange target = mode == 2 && array != null ? array : active;
		SheetEdits.editCells(activity, "Array Formula", sheet, new CellRange[] { target }, new Runnable() {
			public void run() {
				try {
					if (mode == 2 && array != null) {
						for (int r = array.getFirstRow(); r <= array.getLastRow(); r++) {
							for (int c = array.getFirstCol(); c <= array.getLastCol(); c++) {
								sheet.setCellValue(r, c, null);
							}
						}
						sheet.setFormula(array.getFirstRow(), array.getFirstCol(), text);
					} else {
						sheet.setArrayFormula(active, text, null);
					}
				} catch (FormulaException e) {
					failed[0] = e;
				}
			}
		});
		if (failed[0] != null) {
			activity.showFormulaBarMessage(failed[0].getMessage());
			return;
		}
		activity.finishCellEdit();
	}

	/** The range of the array formula a cell is part of, or null. */
	static CellRange arrayOf(CalcSheet sheet, int row, int col) {
		for (java.util.Iterator<Cell> it = sheet.cellIterator(); it.hasNext();) {
			Cell c = it.next();
			CellRange range = c.getArrayRange();
			if (range != null && range.contains(row, col)) {
				return range;
			}
		}
		return null;
	}
}
