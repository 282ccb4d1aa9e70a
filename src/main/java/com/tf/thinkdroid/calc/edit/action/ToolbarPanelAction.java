package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ViewController;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.EditorPanelController;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * The action bar buttons of the editor's format panel: opens its Insert tab (R.id.calc_edit_insert_panel), the
 * tabs of what is selected (R.id.calc_edit_format_panel) or the cell format tab (R.id.calc_action_format_cell, Format cell, as
 * Ctrl+1 does), each showing the selection's format; or closes the panel when it is showing.
 * Enabled once the document is read.
 */
public final class ToolbarPanelAction extends CalcEditorAction {

	public ToolbarPanelAction(TFActivity activity, int actionID, ActionController controller) {
		super(activity, actionID, new CalcCtrlBase[] { controller.get(ActionController.SHEETS_LOADED) });
	}

	@Override
	protected void doIt(ActionContext context) {
		ViewController controller = getEditorActivity().getViewController();
		if (!(controller instanceof EditorPanelController)) {
			return;
		}
		EditorPanelController panel = (EditorPanelController) controller;
		if (panel.getSpopupMenu() != null && panel.getSpopupMenu().isShowing()) {
			panel.collapsePanels();
			return;
		}
		panel.setPanelVisible(true);
		getEditorActivity().refreshShapeOrCell();
		panel.setPanelVisible(false);
		if (getActionID() == R.id.calc_action_format_cell) {
			panel.showMenuItem(R.id.calc_edit_format_cells);
		} else {
			panel.setActiveTab(getActionID() == R.id.calc_edit_insert_panel ? 2 : 4);
		}
	}
}
