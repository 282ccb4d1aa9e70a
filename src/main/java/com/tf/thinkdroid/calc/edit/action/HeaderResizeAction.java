package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Base of the commands that give the selected rows a height or the selected columns a width
 * (ColumnWidthResizeAction works on columns, the others on rows). The size is the context's
 * selected value (points for rows, characters for columns); without one the rows and columns
 * go back to the default size.
 */
public abstract class HeaderResizeAction extends CalcEditorAction {

	/** The size resizeRange gives; negative: the default size. */
	protected double size = -1;

	private final boolean columns = this instanceof ColumnWidthResizeAction;

	public HeaderResizeAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null) {
			return;
		}
		Object selected = getExtraSelected(context);
		size = selected instanceof Number ? ((Number) selected).doubleValue() : -1;
		if (applyToSelection(sheet, sheet.getSelection())) {
			HeaderHiding.refresh(getEditorActivity(), sheet);
		}
	}

	/** Resizes the rows or columns of the selection; true when the sheet changed. */
	protected abstract boolean applyToSelection(CalcSheet sheet, CellRange2 range);

	/**
	 * Gives the rows (or columns) of a range the size; custom false gives them the default size.
	 */
	protected final void resizeRange(CalcSheet sheet, CellRange range, boolean custom) {
		CellRange r = SheetEdits.clip(sheet, range);
		if (columns) {
			for (int col = r.getFirstCol(); col <= r.getLastCol(); col++) {
				if (custom && size >= 0) {
					sheet.setColumnWidth(col, size);
				} else {
					sheet.getColumnWidths().remove(col);
				}
			}
		} else {
			for (int row = r.getFirstRow(); row <= r.getLastRow(); row++) {
				if (custom && size >= 0) {
					sheet.setRowHeight(row, size);
				} else {
					sheet.getRowHeights().remove(row);
				}
			}
		}
	}
}
