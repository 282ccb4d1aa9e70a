package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Inserts pictures picked from the gallery at the active cell: the insert image command
 * (R.id.calc_edit_insert_image) does it.
 */
public final class PictureInsertAction extends CalcEditorAction {

	private static final int INSERT_IMAGE_ACTION = R.id.calc_edit_insert_image;

	public PictureInsertAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		getEditorActivity().performAction(INSERT_IMAGE_ACTION, new ActionContext());
	}
}
