package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Indents the selected cells' contents one step less (delta -1) or more (1), or (delta 0) to the
 * level picked in the format popup's indent row (its text, or its place in the list of levels
 * 0 to 15), as one undoable step.
 */
public final class IndentAction extends CalcEditorAction {

	private final int delta;

	public IndentAction(TFActivity activity, int actionID, int delta, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
		this.delta = delta;
	}

	@Override
	protected void doIt(ActionContext context) {
		Object picked = ActionEventUtils.getExtraSelected(context);
		final int level = picked instanceof Integer ? ((Integer) picked).intValue()
				: picked instanceof String ? Integer.parseInt(((String) picked).trim()) : -1;
		if (delta == 0 && level < 0) {
			return;
		}
		SheetEdits.changeFormats(getEditorActivity(), "Indent", new SheetEdits.FormatChange() {
			public void apply(CellFormat format, Workbook book) {
				format.indent = (byte) Math.max(0, Math.min(15, delta == 0 ? level : format.indent + delta));
				if (format.indent > 0 && format.horizontalAlignment == 0) {
					// an indent counts from the left edge of a general-aligned cell
					format.horizontalAlignment = 1;
				}
			}
		});
	}
}
