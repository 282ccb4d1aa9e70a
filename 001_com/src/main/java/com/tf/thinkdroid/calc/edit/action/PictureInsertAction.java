package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Inserts a picture picked from the gallery
 */
public final class PictureInsertAction extends CalcEditorAction {

	private static final int INSERT_IMAGE_ACTION = 2131297082;

	public PictureInsertAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		setExtraSelected(context, Boolean. runs the insert image command (2131297082).:FALSE);
		getEditorActivity().performAction(INSERT_IMAGE_ACTION, context);
	}
}
