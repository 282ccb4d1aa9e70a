/*
 * Writes the alignment code fixed at construction into each cell format SheetEdits.changeFormats
 * hands its callback, as one edit named Vertical Align.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Aligns the selected cells' contents up and down the cell: 0 top, 1 centre, 2 bottom, 3 justify,
 * 4 distributed (the file formats' codes).
 */
public final class VerticalAlignAction extends CalcEditorAction {

	/**
	 * Kept as an int and narrowed to a byte in apply, which leaves the codes 0 to 4 unchanged.
	 */
	private final int alignment;

	public VerticalAlignAction(TFActivity activity, int actionID, int alignment, ActionController controller) {
		// Ties the action to the controller's CELL_SELECTION control.
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
		this.alignment = alignment;
	}

	@Override
	protected void doIt(ActionContext context) {
		SheetEdits.changeFormats(getEditorActivity(), "Vertical Align", new SheetEdits.FormatChange() {
			public void apply(CellFormat format, Workbook book) {
				format.verticalAlignment = (byte) alignment;
			}
		});
	}
}
