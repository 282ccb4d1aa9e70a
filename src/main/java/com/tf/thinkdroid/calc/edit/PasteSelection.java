package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.edit.RangeEditor;
import com.tf.calc.doc.util.Messages;
import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;

/**
 * This class have the codes to handle the selection for paste.
 */
public final class PasteSelection extends BaseSelectionHandler {// ClipBoardData
																// ->
																// Selection
	/**
	 * Creates the paste selection handler.
	 * 
	 * @param activity
	 *            the parent editor.
	 * @param clipboard
	 *            the ClipBoardData the data from the clipboard.
	 */
	public PasteSelection(CalcEditorActivity activity, ClipboardData2 clipboard) {
		// Built once from the first range; later calls keep the existing editor.
		super(activity, clipboard);
	}

	@Override
	protected final void createEditor() {
		if (editor == null) {
			editor = new RangeEditor(document, ranges[0]);
		}
	}

	@Override
	protected final void setRanges(CellRange[] ranges) {
		// do nothing.
	}

	@Override
	protected final void prepare() {
		// do nothing.
	}

	@Override
	protected final void finish() {
		// do nothing.
	}

	/**
	 * Visits the selection row by row. rowIndex and colIndex are set before each pasteCell call,
	 * and rowStep/colStep decide which cells are visited.
	 */
	@Override
	protected final void pasteEachCell() throws CloneNotSupportedException {

		int rEnd = selection.getLastRow();
		for (int row = selection.getFirstRow(); row <= rEnd; row += rowStep) {
			rowIndex = row;
			int cEnd = selection.getLastCol();
			for (int col = selection.getFirstCol(); col <= cEnd; col += colStep) {
				colIndex = col;
				pasteCell();
			}
		}
	}

	@Override
	protected final void onCancel() {
		// do nothing.
	}

	@Override
	protected final void onReset() {
		// do nothing.
	}

	/**
	 * Returns true only when every check passes. Every refusal except the validation one shows a
	 * toast.
	 */
	@Override
	protected final boolean canPaste() {
		boolean result = false;
		boolean invalidStyle = false;
		// Shape data skips the placement checks below.
		if (clipboardData.isShapeData == false) {
			// the selection has to fit the shape of the copied data
			switch (pasteType) {
				// The selection must cover the whole sheet or start at row 0, column 0.
				case 1 :
					invalidStyle = !selection.isEntireSheet((SsBookContext) sheet)
							&& (selection.getFirstCol() != 0 || selection.getFirstRow() != 0);
					break;
				// Whole rows, or the selection starts at row 0.
				case 2 :
				case 3 :
					invalidStyle = !selection.isEntireRow((SsBookContext) sheet) && selection.getFirstRow() != 0;
					break;
				// Whole columns, or the selection starts at column 0.
				case 4 :
				case 5 :
					invalidStyle = !selection.isEntireColumn((SsBookContext) sheet) && selection.getFirstCol() != 0;
			}
		}

		if (invalidStyle) {
			activity.showToast(Messages.getString("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION"));
		} else if (selection.getLastRow() > sheet.getMaxRow() || selection.getLastCol() > sheet.getMaxColumn()) {
			activity.showToast(Messages.getString("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION"));
		} else {
			// check selection against data validation
			CvValidationRules rules = sheet.getValidationRules();
			CellRange[] targets = {selection};
			boolean pasteAllowed = true;
			// Any locked cell of a protected sheet refuses the paste with no message, and the
			// selection is re-applied to the sheet.
			if (rules.isEnabled()) {
				for (int index = 0; index < targets.length; index++) {
					if (sheet.hasLockedCell(new CellRange[] {targets[index]})) {
						pasteAllowed = false;
						break;
					}
				}
			}
			if (!pasteAllowed) {
				clipboard.setRanges(new CellRange[] {selection});
				sheet.setSelection(clipboard);
			} else if (isPartiallyMerged(selection)) {
				// The selection shown is widened to cover the whole merged cells.
				CellRange expanded = getExpandedRange(selection);
				clipboard.setRanges(new CellRange[] {expanded});
				sheet.setSelection(clipboard);
				activity.showToast(Messages.getString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE"));
			} else {
				// Clipboard types 4, 5 and 6 skip the source array check. The target array check
				// applies to every type.
				if((clipboardData.type == 4
						|| clipboardData.type == 5
						|| clipboardData.type == 6)
						|| !(hasPartialArrayInSource())){
					if (hasPartialArrayInTarget()) {
						activity.showToast(Messages.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"));
					} else {
						result = true;
					}
				}else {
					activity.showToast(Messages.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"));
				}
				
			}
		}
		return result;
	}

	@Override
	protected final void onEnd() {

	}

	@Override
	protected final void onUpdate() {

	}

}
