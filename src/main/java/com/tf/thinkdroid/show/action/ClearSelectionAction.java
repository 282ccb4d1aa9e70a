package com.tf.thinkdroid.show.action;

import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * This Action is used to clear the current shape selection.
 */
public final class ClearSelectionAction extends ShowAction {

    /**
     * The constructor of this Action.
     * @param activity the ShowActivity that this Action reside in
     */
	public ClearSelectionAction(ShowEditorActivity activity, int actionID) {
		// The actionID argument is ignored; R.id.clear_selection is always used.
		super(activity, R.id.clear_selection);
	}

    /**
     * Handles the force part of this Action.
     * @param context the ActionContext of this Action
     */
	@Override
	protected final boolean handleExtra(ActionContext context) {
		ShowActivity activity = getActivity();
		ShapeContainer container = activity.getDrawingDocument();
		// The selection is reset only when something is selected, so an empty selection leaves the
		// model untouched.
		if(container.size() > 0){
			activity.getSlideShowModel().setSelection(null, true);
		}
		return false;
	}
}
