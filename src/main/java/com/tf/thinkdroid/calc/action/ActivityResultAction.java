package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A command that goes on with the result of an activity it started: the screen hands it the
 * result's intent and request code before running it again.
 */
public abstract class ActivityResultAction extends CalcControlledDialog {

	public Intent intent;
	public int requestCode;

	public ActivityResultAction(TFActivity activity, int actionId) {
		super(activity, actionId);
	}
}
