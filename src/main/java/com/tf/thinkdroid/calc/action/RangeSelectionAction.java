/*
 * Lets subclasses select a cell range passed as the action's selected extra. doIt filters the
 * value, and selectRange applies it to the active sheet, notifies the viewer and scrolls the book
 * view to the range's top-left cell.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Selects the cell range the command is given (its selected value): the range becomes the active
 * sheet's selection, with its first cell active, and is scrolled into view.
 */
public abstract class RangeSelectionAction extends CalcControlledDialog {

	public RangeSelectionAction(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	public CalcViewerActivity getActivity() {
		return (CalcViewerActivity) super.getActivity();
	}

	@Override
	protected void doIt(ActionContext context) {
		Object range = getExtraSelected(context);
		// A null or non-range extra is ignored.
		if (range instanceof CellRange) {
			selectRange((CellRange) range);
		}
	}

	protected void selectRange(CellRange range) {
		CalcViewerActivity viewer = getActivity();
		CalcSheet sheet = viewer.getBook() == null ? null : viewer.getBook().getActiveSheet();
		if (sheet == null) {
			return;
		}
		sheet.getSelection().setRange(range.getFirstRow(), range.getFirstCol(), range.getLastRow(), range.getLastCol());
		// Set after the range so the active cell ends up at its top-left corner, and before the
		// event so listeners see both changes.
		sheet.getSelection().setActiveCell(range.getFirstRow(), range.getFirstCol());
		viewer.propertyChange(CVMutableEvent.obtain(sheet, "selction", null, sheet.getSelection()));
		if (viewer.getBookView() != null) {
			viewer.getBookView().scrollToCell(range.getFirstRow(), range.getFirstCol(), true);
		}
	}
}
