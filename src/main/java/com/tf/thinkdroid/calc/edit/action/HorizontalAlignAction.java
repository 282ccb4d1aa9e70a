package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Aligns the selected cells' contents across the cell: 0 general, 1 left, 2 centre, 3 right,
 * 4 fill, 5 justify, 6 centre across the selection, 7 distributed (the file formats' codes).
 */
public final class HorizontalAlignAction extends CalcEditorAction {

	private final int alignment;

	public HorizontalAlignAction(TFActivity activity, int actionID, int alignment, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
		this.alignment = alignment;
	}

	@Override
	protected void doIt(ActionContext context) {
		SheetEdits.changeFormats(getEditorActivity(), "Align", new SheetEdits.FormatChange() {
			public void apply(CellFormat format, Workbook book) {
				format.horizontalAlignment = (byte) alignment;
			}
		});
	}
}
