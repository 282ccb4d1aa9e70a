/*
 * Shows a task's progress in a ProgressDialog built from the fragment's arguments. setMax and
 * setProgress store their values in fields and also pass them to a dialog already showing, so
 * onCreateDialog can apply them to a dialog built later or rebuilt. A cancel runs the fragment's
 * own handling first, then the listener given to setOnCancelListener.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The progress of a file task. Arguments: "titleResId" (-1 for none), "message", and
 * "indeteminate" (false shows a bar of setProgress out of setMax).
 */
public class ProgressDialogFragment extends DialogFragment {

	private DialogInterface.OnCancelListener cancelListener;
	private int max = 100;
	private int progress;

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
	}

	public void setMax(int max) {
		this.max = max;
		ProgressDialog dialog = (ProgressDialog) getDialog();
		if (dialog != null) {
			dialog.setMax(max);
		}
	}

	public void setProgress(int progress) {
		this.progress = progress;
		ProgressDialog dialog = (ProgressDialog) getDialog();
		if (dialog != null) {
			dialog.setProgress(progress);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		ProgressDialog dialog = new ProgressDialog(getActivity());
		if (args != null) {
			int titleResId = args.getInt("titleResId", -1);
			// Only a positive id sets a title, so the default -1 and 0 both leave the dialog
			// untitled.
			if (titleResId > 0) {
				dialog.setTitle(titleResId);
			}
			String message = args.getString("message");
			if (message != null) {
				dialog.setMessage(message);
			}
			// When this key is absent the dialog stays indeterminate and shows no bar.
			boolean indeterminate = args.getBoolean("indeteminate", true);
			dialog.setIndeterminate(indeterminate);
			if (!indeterminate) {
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMax(max);
				dialog.setProgress(progress);
			}
		}
		// A tap outside does not cancel the dialog, so onCancel comes from Back.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}
}
