/*
 * Auto-fills the active range of the active sheet from a source block found inside it, then
 * refreshes the popup and editor views. The first row and first column of the range are scanned
 * past the top-left cell for non-blank cells, and rows with no flags also count in the column
 * scan. The larger count picks the direction, and the first hit ends the source block. When the
 * formula bar is editing and the range meets merged cells, a toast is shown instead.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CellFlags;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.edit.view.FormulaBarState;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Fills the selected cell range automatically.
 * 
 */
public final class MergeCellsAction extends CalcEditorAction {
	
	/**
	 * Constructor
	 */
	public MergeCellsAction(TFActivity activity, int id) {
		super(activity, R.id.merge_cells);
	}

	@Override
	protected void doIt(ActionContext actionContext) {
		CalcEditorActivity activity = getEditorActivity();
		CalcSheet sheet = activity.getBook().getActiveSheet();
		CellRange range = sheet.getSelection().getActiveRange();
		
		if (range != null) {
			FormulaBarState formulaBar = activity.getFormulaBarState();
			if (formulaBar != null && formulaBar.isEditing() && sheet.getMergedCells().containsAnyRange(new CellRange[] { range })) {
				
				activity.showToast(activity.getString(R.string.merged_cell_overlap));

			} else {
				int endRow = range.getLastRow();
				int endCol = range.getLastCol();
				int startRow = range.getFirstRow();
				int startCol = range.getFirstCol();
				int rowEnd = range.getLastRow();
				int colEnd = range.getLastCol();
				
				// Determine the probable direction where fill handle will fill automatically.
				int horizontal = 0;
				int vertical = 0;
				int firstCellVMinusInfo = -1;
				int firstCellHMinusInfo = -1;
				
				CellFlags firstRow = sheet.getCellFlags(startRow);
				// horizontal counts the non-blank cells in the first row to the right of the first
				// column; firstCellHMinusInfo keeps the first such column.
				for (int i = startCol + 1; i <= colEnd; i++) {
					// Count the cells of the first row that have a value or a formula.
					SsCellValue cell = sheet.getCell(startRow, i);
					if (cell != null && !cell.isBlank()) {
						if (firstCellHMinusInfo == -1) {
							firstCellHMinusInfo = i;
						}
						horizontal++;
					}
				}
				
				// vertical counts later rows that have no flags or a non-blank cell in the first
				// column; firstCellVMinusInfo keeps the first such row.
				for (int i = startRow + 1; i <= rowEnd; i++) {
					// Count the missing rows and the cells of the first column that have a value or a formula.
					CellFlags cRow = sheet.getCellFlags(i);
					if (cRow == null) {
						if (firstCellVMinusInfo == -1) {
							firstCellVMinusInfo = i;
						}
						vertical++;
					} else {
						SsCellValue cell = sheet.getCell(i, startCol);
						if (cell != null && !cell.isBlank()) {
							if (firstCellVMinusInfo == -1) {
								firstCellVMinusInfo = i;
							}
							vertical++;
						}
					}
				}
				
				CellRange2 anoRng = null;
				// When nothing is found, the source is the first row if the range is wider than
				// tall, and the first column otherwise.
				if (horizontal == 0 && vertical == 0) {
					if (range.getColCount() > range.getRowCount()) {
						anoRng = new CellRange2(startRow, startCol, startRow, colEnd);
					} else {
						anoRng = new CellRange2(startRow, startCol, rowEnd, startCol);
					}
				} else if (vertical >= horizontal) {
					if (firstCellVMinusInfo == -1) {
						anoRng = new CellRange2(startRow, startCol, startRow, colEnd);
					} else {
						anoRng = new CellRange2(startRow, startCol, firstCellVMinusInfo - 1, colEnd);
					}
				} else {
					if (firstCellHMinusInfo == -1) {
						anoRng = new CellRange2(startRow, startCol, rowEnd, startCol);
					} else {
						anoRng = new CellRange2(startRow, startCol, rowEnd, firstCellHMinusInfo - 1);
					}
				}		
				
				// autoFill receives the range's last row and column as the fill end, together with
				// the source block.
				CellEditHelper.autoFill(endRow, endCol, anoRng, activity);
				activity.getSPopupView().refresh();
				EditUtils.resetEditorViews(activity);
			}
		}
	}
}
