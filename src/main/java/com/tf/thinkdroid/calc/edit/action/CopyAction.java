package com.tf.thinkdroid.calc.edit.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.edit.CopyTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Copies the active range of the selection to the clipboard as text: the cells' shown texts,
 * tab-separated, one line a row (the form the editor's paste reads back into cells), and keeps the
 * copied ranges as the editor's clipboard data, which its paste commands paste as cells.
 */
public final class CopyAction extends CalcEditorAction {

	public CopyAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		copy(this);
	}

	/** Copies the active range of the command's editor; false without a worksheet. */
	static boolean copy(CalcEditorAction action) {
		CalcSheet sheet = SheetEdits.activeSheet(action.getEditorActivity());
		if (sheet == null || sheet.getSheetType() == 2) {
			return false;
		}
		String text = SheetEdits.rangeText(sheet, sheet.getSelection().getActiveRange());
		ClipboardManager clipboard = (ClipboardManager) action.getEditorActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard == null) {
			return false;
		}
		clipboard.setPrimaryClip(ClipData.newPlainText(sheet.getName(), text));
		CellRange[] ranges = sheet.getSelection().getRanges();
		ClipboardData2 data = new ClipboardData2(0, CopyTypeUtil.getCopyType(sheet, ranges));
		data.put(ClipboardData2.KEY_RANGES, ranges);
		data.put(ClipboardData2.KEY_BOOK, sheet.getDocument());
		data.put(ClipboardData2.KEY_SHEET, sheet);
		action.firePropertyChange(action, "copy", null, data);
		return true;
	}
}
