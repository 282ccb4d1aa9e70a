/*
 * Toggles text wrapping for the selection, reading the new value once from the active cell and
 * writing it to each format SheetEdits.changeFormats passes, as one Wrap Text edit.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Turns text wrapping of the selected cells on, or off when the active cell already wraps.
 */
public final class WrapTextAction extends CalcEditorAction {

	public WrapTextAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		// With no active sheet there is no active cell to read, so nothing changes.
		if (sheet == null) {
			return;
		}
		// Every cell the change reaches gets this one value. If the active cell wraps, all of them
		// are set not to wrap, whatever each had before.
		final boolean wrap = !SheetEdits.activeFormat(sheet).wrapText;
		SheetEdits.changeFormats(getEditorActivity(), "Wrap Text", new SheetEdits.FormatChange() {
			public void apply(CellFormat format, Workbook book) {
				format.wrapText = wrap;
			}
		});
	}
}
