package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Chooses the colour the border commands draw with: the colour picked in the format popup or
 * the colour screen (automatic: the cells' default line colour).
 */
public final class LineColorAction extends CalcEditorAction {

	public LineColorAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.CELL_SELECTION) });
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcSheet sheet = SheetEdits.activeSheet(getEditorActivity());
		if (sheet == null) {
			return;
		}
		int color = SheetEdits.pickedColor(sheet.getBook(), context, -1);
		if (color >= 0) {
			BorderAction.lineColor = color;
		}
	}
}
