package com.tf.thinkdroid.calc.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.tf.thinkdroid.R;

/**
 * Dialogs the spreadsheet screens show while a command works.
 */
public final class DialogUtils {

	private DialogUtils() {
	}

	/**
	 * The "please wait" dialog of a long command: the given one when there is one, else a new one.
	 * Neither the back key nor a touch outside closes it; whoever shows it dismisses it.
	 */
	public static ProgressDialog createProgressDialog(Context context, ProgressDialog dialog) {
		if (dialog != null) {
			return dialog;
		}
		ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage(context.getString(R.string.calc_progress_wait));
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(false);
		return progress;
	}
}
