package com.tf.thinkdroid.calc.action;

import android.view.KeyEvent;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * Moves the active cell by an arrow key ("moveKeyCode") and scrolls it into view.
 */
public class MoveAction extends CalcControlledDialog {

	public MoveAction(CalcViewerActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcViewerActivity viewer = getViewer();
		CalcSheet sheet = viewer.getBook() == null ? null : viewer.getBook().getActiveSheet();
		Object key = context.get("moveKeyCode");
		if (sheet == null || !(key instanceof Integer)) {
			return;
		}
		CellRange2 selection = sheet.getSelection();
		int row = selection.getActiveRow();
		int col = selection.getActiveColumn();
		switch ((Integer) key) {
		case KeyEvent.KEYCODE_DPAD_UP:
			row = Math.max(0, row - 1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			row = Math.min(sheet.getMaxRow(), row + 1);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			col = Math.max(0, col - 1);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			col = Math.min(sheet.getMaxColumn(), col + 1);
			break;
		default:
			return;
		}
		selection.setRange(row, col, row, col);
		viewer.propertyChange(CVMutableEvent.obtain(sheet, "selction", null, selection));
		if (viewer.getBookView() != null) {
			viewer.getBookView().showCell(row, col);
		}
	}
}
