/*
 * Flips the active sheet's shape-selectable flag and runs EditUtils.flipHorizontal on every shape
 * of the sheet. The finder view is then rebound to the search helper, trackers are refreshed and a
 * "shapeSelectionAdjusting" event is fired. The action bar title is chosen from the new flag
 * value, and the popup view is refreshed last.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.ShapeContainer;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.common.widget.FinderView;

public final class ToggleShapeSelectionAction extends CalcControlledDialog {

	public ToggleShapeSelectionAction(TFActivity activity, int actionID) {
		// The actionID argument is not used; the base gets the sheet-direction id.
		super(activity, R.id.calc_edit_sheet_direction);
	}

	@Override
	protected final void doIt(ActionContext actionContext) {
		CalcEditorActivity activity = (CalcEditorActivity) getViewer();
		ActionBarManager barManager = activity.getActionbarManager();
		
		CalcSheet sheet = getViewer().getBook().getActiveSheet();
		sheet.setShapeSelectable(!sheet.isShapeSelectable());
		
		int sheetIdx = 0;
		
		ShapeContainer sheetShapes = sheet.getShapes();
		// A sheet with no shape container still has its flag toggled; only the flipping is
		// skipped.
		if(sheetShapes != null) {
		    for (sheetIdx = 0; sheetIdx < sheetShapes.getShapeCount(); sheetIdx++) {
		        EditUtils.flipHorizontal(sheetShapes.getShape(sheetIdx));
		    }
		}
		
		FinderView findView = (FinderView) activity.findViewById(R.id.calc_edit_view_finder_view); 
		activity.getSearchHelper().setFinderView(findView);
		((CalcEditorActivity) getViewer()).getEditorBookView().refreshTrackers();
		activity.fireEvent(CVMutableEvent.create(this, "shapeSelectionAdjusting", null, null));
		
		// The flag is read after the toggle, so a true value shows the select-shapes title and
		// false the sheet-direction label.
		if (sheet.isShapeSelectable()) {
			String text = activity.getResources().getString(R.string.calc_edit_select_shapes_title);
			barManager.setItemTitle(getActionID(), text); 
		} else {
			String text = activity.getResources().getString(R.string.calc_edit_sheet_direction_label);
			barManager.setItemTitle(getActionID(), text);
		}
		activity.getSPopupView().refresh();
    }

}
