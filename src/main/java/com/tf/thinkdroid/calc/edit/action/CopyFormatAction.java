package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Copies the formats of the selected cells: the editor's clipboard keeps their ranges as format
 * data (kind 2, which the format popup keeps its paste format button enabled for), and the paste
 * format command (R.id.calc_edit_paste_format) gives those formats to the cells selected then.
 */
public final class CopyFormatAction extends CalcEditorAction {

	public CopyFormatAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null || sheet.getSheetType() == 2) {
			return;
		}
		ClipboardData2 data = new ClipboardData2(0, 2);
		data.put(ClipboardData2.KEY_RANGES, sheet.getSelection().getRanges());
		data.put(ClipboardData2.KEY_BOOK, sheet.getDocument());
		data.put(ClipboardData2.KEY_SHEET, sheet);
		CopyPasteBuffer.current = data;
		getEditorActivity().getSPopupView().getMainList().setEnabled(R.id.calc_edit_paste_format, true);
	}
}
