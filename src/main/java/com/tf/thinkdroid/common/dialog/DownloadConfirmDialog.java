/*
 * Holds the answer to a yes/no download prompt. Each button click records whether OK was pressed,
 * and the caller reads that flag and the box's state afterwards.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.tf.thinkdroid.R;

/**
 * Asks whether to download now, with a "do not ask again" box. Read isConfirmed and
 * isDoNotAskChecked once the dialog is dismissed.
 */
public class DownloadConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final CheckBox doNotAsk;
	private boolean confirmed;

	public DownloadConfirmDialog(Context context) {
		super(context);
		setTitle(R.string.download_confirm_title);
		setMessage(context.getString(R.string.download_confirm_message));
		doNotAsk = new CheckBox(context);
		doNotAsk.setText(R.string.do_not_ask_again);
		setView(doNotAsk);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel stores false. Closing with Back makes no click, so the flag keeps its last value,
		// which is false on a fresh dialog.
		confirmed = which == BUTTON_POSITIVE;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public boolean isDoNotAskChecked() {
		return doNotAsk.isChecked();
	}
}
