package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows the selected cells' numbers with one decimal place more: the active cell's number format code
 * with its decimals changed goes to the whole selection.
 */
public final class IncreaseDecimalAction extends FormatCodeAction {

	public IncreaseDecimalAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected String getFormatCode() {
		return changeDecimals(getActiveCode(), 1, shownDecimals());
	}

	@Override
	protected void doIt(ActionContext context) {
		applyCode(getFormatCode());
	}

	/** The decimals the active cell's text shows (for a cell in the General format). */
	private int shownDecimals() {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null) {
			return 0;
		}
		CellRange2 selection = sheet.getSelection();
		String text = sheet.getCellText(selection.getActiveRow(), selection.getActiveColumn());
		int point = text.lastIndexOf('.');
		return point < 0 ? 0 : text.length() - point - 1;
	}
}
