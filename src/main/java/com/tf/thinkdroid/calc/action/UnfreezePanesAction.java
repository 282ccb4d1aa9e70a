/*
 * Clears the active sheet's freeze, applies the sheet again to the book view when there is one,
 * sends a sheetFrozen change and updates the format items.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Unfreezes the active sheet's rows and columns.
 */
public class UnfreezePanesAction extends CalcControlledDialog {

	public UnfreezePanesAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcViewerActivity viewer = getViewer();
		CalcSheet sheet = viewer.getBook() == null ? null : viewer.getBook().getActiveSheet();
		// A sheet that is not frozen returns here, so no event is sent when nothing changes.
		if (sheet == null || !sheet.isFrozen()) {
			return;
		}
		sheet.setFreezePanes(false, 0, 0);
		if (viewer.getBookView() != null) {
			viewer.getBookView().applySheet(sheet);
		}
		// The event carries TRUE as the old value and FALSE as the new value of sheetFrozen.
		viewer.propertyChange(CVMutableEvent.obtain(sheet, "sheetFrozen", Boolean.TRUE, Boolean.FALSE));
		viewer.updateFormatItem();
	}
}
