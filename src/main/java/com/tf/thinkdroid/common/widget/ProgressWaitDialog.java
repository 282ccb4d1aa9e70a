package com.tf.thinkdroid.common.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A dialog with a turning wheel and a message, shown while a long task (e.g. a sort) runs; it
 * cannot be cancelled by the user: the task dismisses it when done.
 */
public class ProgressWaitDialog extends ProgressDialog {

	public ProgressWaitDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setIndeterminate(true);
		setCancelable(false);
	}
}
