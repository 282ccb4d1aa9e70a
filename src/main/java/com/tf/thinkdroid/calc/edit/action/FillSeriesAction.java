package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Fills the active range of the selection with linear series: down each column when the range
 * is taller than wide, else along each row. A series starts with the numbers at its start; the
 * step is the difference of the first two numbers, or 1 after a single one. Starts that hold no
 * number are copied along. One undoable step.
 */
public final class FillSeriesAction extends CalcEditorAction {

	public FillSeriesAction(TFActivity activity, int actionID, int titleID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		final CellRange range = SheetEdits.clip(sheet, sheet.getSelection().getActiveRange());
		if (range.isSingleCell()) {
			return;
		}
		final boolean down = range.getRowCount() >= range.getColCount();
		SheetEdits.editCells(getEditorActivity(), "Fill Series", sheet, new CellRange[] { range }, new Runnable() {
			public void run() {
				int lines = down ? range.getColCount() : range.getRowCount();
				int length = down ? range.getRowCount() : range.getColCount();
				for (int l = 0; l < lines; l++) {
					fill(sheet, range, down, l, length);
				}
			}
		});
	}

	private static void fill(CalcSheet sheet, CellRange range, boolean down, int line, int length) {
		int row0 = down ? range.getFirstRow() : range.getFirstRow() + line;
		int col0 = down ? range.getFirstCol() + line : range.getFirstCol();
		Object first = sheet.getCellValue(row0, col0);
		Object second = sheet.getCellValue(down ? row0 + 1 : row0, down ? col0 : col0 + 1);
		int format = sheet.getCellFormatIndex(row0, col0);
		int from = 1;
		double step = 1;
		if (first instanceof Number && second instanceof Number) {
			step = ((Number) second).doubleValue() - ((Number) first).doubleValue();
			from = 2;
		}
		for (int i = from; i < length; i++) {
			int row = down ? row0 + i : row0;
			int col = down ? col0 : col0 + i;
			Object value = first instanceof Number ? Double.valueOf(((Number) first).doubleValue() + step * i) : first;
			sheet.setCellValue(row, col, value);
			sheet.setCellFormatIndex(row, col, format);
		}
	}
}
