package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Replaces the selected picture with one picked from the gallery
 */
public final class PictureReplaceAction extends CalcEditorAction {

	private static final int INSERT_IMAGE_ACTION = 2131297082;

	public PictureReplaceAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		setExtraSelected(context, Boolean. runs the insert image command (2131297082) with true as its selected value, which puts the picture in place of the selected shape (as the presentation editor's picture insert does).:TRUE);
		getEditorActivity().performAction(INSERT_IMAGE_ACTION, context);
	}
}
