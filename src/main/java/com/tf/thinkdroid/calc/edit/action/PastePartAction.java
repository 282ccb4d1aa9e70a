package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.formula.FormulaRefUpdater;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Base of the paste commands that paste one part of the copied cells (the editor's clipboard,
 * CopyPasteBuffer) at the active cell: their values, their formats or their formulas (or all
 * of it, which moves the cells of a cut), as one undoable step. The copied cells are read as
 * they are now.
 */
abstract class PastePartAction extends CalcEditorAction {

	static final int VALUES = 0;
	static final int FORMATS = 1;
	static final int FORMULAS = 2;
	/** Everything: formulas (their references moved), values and formats. */
	static final int ALL = 3;

	private final int part;

	PastePartAction(TFActivity activity, int actionID, int part) {
		super(activity, actionID);
		this.part = part;
	}

	@Override
	public boolean isEnabled() {
		ClipboardData2 data = CopyPasteBuffer.current;
		return data != null && !data.isShapeData && data.getSheet() != null && data.getRanges() != null;
	}

	@Override
	protected void doIt(ActionContext context) {
		paste(getEditorActivity(), part);
	}

	/** Pastes the part of the copied cells; returns false when there is nothing to paste. */
	static boolean paste(final CalcEditorActivity activity, final int part) {
		ClipboardData2 data = CopyPasteBuffer.current;
		final CalcSheet target = SheetEdits.activeSheet(activity);
		if (data == null || data.isShapeData || data.getSheet() == null || data.getRanges() == null
				|| data.getRanges().length == 0 || target == null || target.getSheetType() == 2) {
			return false;
		}
		final CalcSheet source = data.getSheet();
		final CellRange from = SheetEdits.clip(source, data.getRanges()[0]);
		// a cut pasted whole moves its cells: the source is emptied (on the target's sheet in the
		// same step) and the clipboard is used up
		final boolean move = part == ALL && data.operation == 1;
		CellRange2 selection = target.getSelection();
		int dRow = selection.getActiveRange().getFirstRow() - from.getFirstRow();
		int dCol = selection.getActiveRange().getFirstCol() - from.getFirstCol();
		// read all first: the source and the target may overlap
		int rows = from.getRowCount();
		int cols = from.getColCount();
		final Object[][] values = new Object[rows][cols];
		final String[][] formulas = new String[rows][cols];
		final int[][] formats = new int[rows][cols];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int row = from.getFirstRow() + r;
				int col = from.getFirstCol() + c;
				Cell cell = source.getCell(row, col);
				values[r][c] = source.getCellValue(row, col);
				formulas[r][c] = cell != null && cell.isFormula() ? cell.getFormula() : null;
				formats[r][c] = source.getCellFormatIndex(row, col);
			}
		}
		final CellRange to = new CellRange(from.getFirstRow() + dRow, from.getFirstCol() + dCol,
				Math.min(from.getLastRow() + dRow, target.getMaxRow()), Math.min(from.getLastCol() + dCol,
						target.getMaxColumn()));
		final int rowShift = dRow;
		final int colShift = dCol;
		if (move && source != target) {
			SheetEdits.editCells(activity, "Cut", source, new CellRange[] { from }, new Runnable() {
				public void run() {
					clear(source, from);
				}
			});
		}
		CellRange[] changed = move && source == target ? new CellRange[] { to, from } : new CellRange[] { to };
		SheetEdits.editCells(activity, "Paste", target, changed, new Runnable() {
			public void run() {
				if (move && source == target) {
					clear(source, from);
				}
				for (int r = 0; r <= to.getLastRow() - to.getFirstRow(); r++) {
					for (int c = 0; c <= to.getLastCol() - to.getFirstCol(); c++) {
						int row = to.getFirstRow() + r;
						int col = to.getFirstCol() + c;
						if (part == ALL) {
							target.setCellFormatIndex(row, col, formats[r][c]);
						}
						if (part == FORMATS) {
							target.setCellFormatIndex(row, col, formats[r][c]);
						} else if ((part == FORMULAS || part == ALL) && formulas[r][c] != null) {
							try {
								target.setFormula(row, col, FormulaRefUpdater.shift(formulas[r][c], rowShift, colShift));
							} catch (FormulaException e) {
								target.setCellValue(row, col, values[r][c]);
							}
						} else {
							target.setCellValue(row, col, values[r][c]);
						}
					}
				}
			}
		});
		if (move) {
			CopyPasteBuffer.current = null;
		}
		return true;
	}

	/** Empties the cells of a range: no content, the default format. */
	private static void clear(CalcSheet sheet, CellRange range) {
		for (Cell c : SheetEdits.cellsIn(sheet, range)) {
			sheet.setCellValue(c.getRow(), c.getCol(), null);
			sheet.setCellFormatIndex(c.getRow(), c.getCol(), 0);
		}
	}
}
