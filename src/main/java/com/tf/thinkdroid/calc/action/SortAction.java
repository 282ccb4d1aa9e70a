/*
 * Takes the active sheet's selection and sorts its active range on the selection's active column.
 * It then sends a cellContent change that names the sorted range together with the sheet's
 * reference.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Sorts the rows of the selected range by the active cell's column: ascending unless the context
 * says "ascending" false.
 */
public class SortAction extends CalcControlledDialog {

	public SortAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcViewerActivity viewer = getViewer();
		CalcSheet sheet = viewer.getBook() == null ? null : viewer.getBook().getActiveSheet();
		if (sheet == null) {
			return;
		}
		CellRange2 selection = sheet.getSelection();
		CellRange range = selection.getActiveRange();
		// Only Boolean.FALSE sorts descending. A missing key, null, Boolean.TRUE or any
		// non-Boolean value sorts ascending.
		Object ascending = context.get("ascending");
		sheet.sort(range, selection.getActiveColumn(), !Boolean.FALSE.equals(ascending));
		// The event's old value is null and its new value is the sorted range tied to the sheet's
		// reference.
		viewer.propertyChange(CVMutableEvent.obtain(viewer, "cellContent", null,
				new CellRange2(TextUtil.toReference(sheet), range)));
	}
}
