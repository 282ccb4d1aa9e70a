/*
 * Moves the active cell one step for the D-pad key found under "moveKeyCode" in the action
 * context. Each direction starts from the edge of the current merged cell that faces the move and
 * steps past hidden rows or columns. It then selects either the whole merged cell it lands in or
 * the single cell, and scrolls that cell into view. A "selction" property change goes to the
 * viewer only when a move happened; other key codes do nothing.
 */
package com.tf.thinkdroid.calc.action;

import android.view.KeyEvent;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.R;

/**
 * Cursor move event.<br>
 */
public final class CursorMoveAction extends CalcControlledDialog {

	/**
	 * Scratch range reused to query merged ranges, overwritten on each key.
	 */
	private CellRange cursorRange = new CellRange();

	@Override
	protected final void doIt(ActionContext actionContext) {
		if (actionContext == null) {
			return;
		}

		boolean doneToMove = false;

		// The context must hold an Integer under this key; a missing value fails on unboxing.
		int keyCode = (Integer) actionContext.get("moveKeyCode");
		BookView bookView = getViewer().getBookView();
		CalcSheet activeSheet;
		CellRange2 activeCells;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			activeSheet = bookView.getActiveSheet();
			activeCells = activeSheet.getSelection();

			int row = activeCells.getActiveRow();
			int oldCol = activeCells.getActiveColumn();
			// Moving right starts from the merge's last column, e.g. column 4 for C3:E3, so the
			// cursor leaves the merge.
			int startCol = resolveMoveTarget(activeSheet, row, oldCol, false, true);
			int newCol = startCol;

			short maxCol = activeSheet.getMaxCol();
			boolean moved = false;
			// Steps until a visible column; if all the rest are hidden it stops at maxCol.
			while (newCol < maxCol && !moved) {
				++newCol;
				moved = !activeSheet.isColumnHidden(newCol);
			}
			if (!staysInMergedCell(activeSheet, row, startCol, row, newCol)) {
				moveSelection(activeSheet, activeCells, new CellRange(row, newCol, row, newCol));
				doneToMove = true;
			}
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			activeSheet = bookView.getActiveSheet();
			activeCells = activeSheet.getSelection();

			int row = activeCells.getActiveRow();
			int oldCol = activeCells.getActiveColumn();
			int startCol = resolveMoveTarget(activeSheet, row, oldCol, false, false);
			int newCol = startCol;

			cursorRange.set(row, startCol, row, startCol);
			CellRange mergedCell = activeSheet.getMergedCells().getMergedRange(cursorRange);
			if (mergedCell != null && mergedCell.getFirstCol() >= 0) {
				newCol = mergedCell.getFirstCol();
			}
			boolean moved = false;
			while (newCol > 0 && !moved) {
				--newCol;
				moved = !activeSheet.isColumnHidden(newCol);
			}
			if (!staysInMergedCell(activeSheet, row, startCol, row, newCol)) {
				moveSelection(activeSheet, activeCells, new CellRange(row, newCol, row, newCol));
				doneToMove = true;
			}

			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			activeSheet = bookView.getActiveSheet();
			activeCells = activeSheet.getSelection();

			int oldRow = activeCells.getActiveRow();
			int col = activeCells.getActiveColumn();
			int startRow = resolveMoveTarget(activeSheet, oldRow, col, true, true);
			int newRow = startRow;

			// Looks for a merge across the selection's columns on the start row; if one is found,
			// the move starts from its last row.
			cursorRange.set(startRow, activeCells.getRange().getFirstCol(), startRow, activeCells.getRange().getLastCol());
			CellRange cellRange = activeSheet.getMergedCells().getMergedRange(cursorRange);
			if (cellRange != null && cellRange.getFirstRow() >= 0) {
				newRow = cellRange.getLastRow();
			}
			boolean moved = false;
			int maxRow = activeSheet.getMaxRow();
			while (newRow < maxRow && !moved) {
				++newRow;
				moved = !activeSheet.isRowHidden(newRow);
			}
			// Down only checks that the row changed, so at the last row nothing moves.
			if (newRow != startRow) {
				moveSelection(activeSheet, activeCells, new CellRange(newRow, col, newRow, col));
				doneToMove = true;
			}

			break;
		}
		case KeyEvent.KEYCODE_DPAD_UP: {
			activeSheet = bookView.getActiveSheet();
			activeCells = activeSheet.getSelection();

			int oldRow = activeCells.getActiveRow();
			int col = activeCells.getActiveColumn();
			int startRow = resolveMoveTarget(activeSheet, oldRow, col, true, false);
			int newRow = startRow;

			cursorRange.set(startRow, activeCells.getRange().getFirstCol(), startRow, activeCells.getRange().getLastCol());
			CellRange cellRange = activeSheet.getMergedCells().getMergedRange(cursorRange);
			if (cellRange != null && cellRange.getFirstRow() >= 0) {
				newRow = cellRange.getFirstRow();
			}
			boolean moved = false;
			while (newRow > 0 && !moved) {
				--newRow;
				moved = !activeSheet.isRowHidden(newRow);
			}
			if (!staysInMergedCell(activeSheet, startRow, col, newRow, col)) {
				moveSelection(activeSheet, activeCells, new CellRange(newRow, col, newRow, col));
				doneToMove = true;
			}

			break;
		}
		default:
			break;
		}

		if (doneToMove) {
			CalcViewerActivity activity = this.getViewer();
			activity.propertyChange(CVMutableEvent.create(activity, "selction", null, null));
		}
	}

	/**
	 * Gives the starting row for vertical moves or the column for horizontal ones. A merged cell
	 * gives its last row or column when isStart (down or right) and its first otherwise; a plain
	 * cell gives its own row or column.
	 */
	private static int resolveMoveTarget(CalcSheet activeSheet, int row, int col, boolean faceTopAndBottom,
			boolean isStart) {
		int target;

		if (activeSheet.getCell(row, col).isMerged()) {
			CellRange mergedCell = activeSheet.getMergedCells().find(row, col);
			if (faceTopAndBottom) {
				target = isStart ? mergedCell.getLastRow() : mergedCell.getFirstRow();
			} else {
				target = isStart ? mergedCell.getLastCol() : mergedCell.getFirstCol();
			}
		} else {
			target = faceTopAndBottom ? row : col;
		}

		return target;
	}

	/**
	 * A target inside a merge selects the whole merged range, but the view scrolls to the target
	 * cell itself.
	 */
	private void moveSelection(CalcSheet activeSheet, CellRange2 activeCells, CellRange newActive) {
		int newRow = newActive.getFirstRow();
		int newCol = newActive.getFirstCol();
		if (activeSheet.getCell(newRow, newCol).isMerged()) {
			activeCells.setRange(activeSheet.getMergedCells().find(newRow, newCol));
		} else {
			activeCells.setRange(newActive);
		}

		getViewer().getBookView().showCell(newActive.getFirstRow(), newActive.getFirstCol());
	}

	public CursorMoveAction(TFActivity activity, int commandID) {
		super(activity, R.id.calc_action_move);
	}

	/**
	 * Returns true, blocking the move, when the new cell lies in the old cell's merge. The one
	 * exception is a target equal to the old cell on row 0, the max row, column 0 or the max
	 * column, where the step could not leave the sheet edge. E.g. pressing left in a merge
	 * starting at column 0 leaves newCol 0, which is allowed and reselects the merge.
	 */
	private static boolean staysInMergedCell(CalcSheet activeSheet, int oldRow, int oldCol, int newRow, int newCol) {
		boolean blocked = false;
		CellRange oldMerge = activeSheet.getMergedCells().find(oldRow, oldCol);

		// The new cell lies in the merged cell of the old active cell; the move
		// is still allowed when both cells are on the first or last row/column.
		if (oldMerge != null && oldMerge.contains(newRow, newCol)) {
			int maxRow = activeSheet.getMaxRow();
			if (oldCol != newCol || (oldRow != maxRow || newRow != maxRow) && (oldRow != 0 || newRow != 0)) {
				short maxCol = activeSheet.getMaxCol();
				if (oldRow != newRow || (oldCol != maxCol || newCol != maxCol) && (oldCol != 0 || newCol != 0)) {
					blocked = true;
				}
			}
		}

		return blocked;
	}
}
