package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The four buttons of the format popup's row "sort" (its Sheet tab): sorts the selected cells
 * top to bottom by the active cell's column (byRows), or left to right by its row, ascending or
 * descending, as one undoable step (see SortDialogAction).
 */
public final class SortCellsAction extends CalcEditorAction {

	private final boolean byRows;
	private final boolean ascending;

	public SortCellsAction(TFActivity activity, int actionID, boolean byRows, boolean ascending,
			ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.WORKSHEET) });
		this.byRows = byRows;
		this.ascending = ascending;
	}

	@Override
	protected void doIt(ActionContext context) {
		SortDialogAction.sort(getEditorActivity(), ascending, byRows);
	}
}
