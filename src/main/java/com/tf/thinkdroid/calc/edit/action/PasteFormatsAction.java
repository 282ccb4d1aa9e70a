package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Pastes the formats of the copied cells at the active cell; the contents stay.
 */
public final class PasteFormatsAction extends PastePartAction {

	public PasteFormatsAction(TFActivity activity, int actionID) {
		super(activity, actionID, FORMATS);
	}
}
