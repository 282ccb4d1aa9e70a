package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.TextPosition;

/**
 * The cut command: the selected text, or else the selected shapes, are copied as CopyAction does
 * and then removed (the shapes by the delete command).
 */
public final class CutAction extends CopyAction {

	public CutAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(ActionContext context) {
		super.doIt(context);
		SelectableRootView rootView = getActivity().getViewMode().getRootView();
		if (rootView != null) {
			TextPosition position = rootView.getSelectionModel().getPosition();
			replaceSelection(position.getStart(), position.getEnd());
		} else if (getActivity().getSelectedShapes().getShapeCount() > 0) {
			getActivity().getAction(R.id.show_action_delete_shape).action(context);
		}
	}
}
