package com.tf.thinkdroid.write.ni.ui;

import java.util.concurrent.CountDownLatch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Asks for the password of an encrypted document. Called from the thread that opens the document,
 * it shows the dialog on the UI thread and waits for the answer; null means the user cancelled.
 */
public class PasswordDialog implements IDocPassword {

	private final AbstractWriteActivity activity;
	private String password;

	public PasswordDialog(AbstractWriteActivity activity) {
		this.activity = activity;
	}

	/**
	 * Waits for the password the user types (retry: a password given before was wrong). Called
	 * off the UI thread, which shows the dialog.
	 */
	@Override
	public String getPassword(final String path, final boolean retry) {
		final CountDownLatch latch = new CountDownLatch(1);
		password = null;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog(retry, new Answer() {
					@Override
					public void answered(String answer) {
						password = answer;
						latch.countDown();
					}
				});
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return password;
	}

	/**
	 * Shows the dialog and returns at once: a password entered reopens the document through the
	 * activity; cancelling finishes the activity.
	 */
	@Override
	public void getPassword(final String path, boolean retry, final AbstractWriteActivity owner) {
		showDialog(retry, new Answer() {
			@Override
			public void answered(String answer) {
				if (answer == null) {
					owner.finish();
				} else {
					owner.handleOpenPasswordDocument(owner, path, owner.getDocId(), answer);
				}
			}
		});
	}

	private interface Answer {
		void answered(String password);
	}

	private void showDialog(boolean retry, final Answer answer) {
		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input.setSingleLine(true);
		final boolean[] answered = new boolean[1];
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(activity.getApplicationName())
				.setMessage(retry ? "The password is not correct. Enter the password again." : "This document is protected by a password. Enter the password.")
				.setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						answered[0] = true;
						answer.answered(input.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (!answered[0]) {
					answered[0] = true;
					answer.answered(null);
				}
			}
		});
		dialog.show();
	}
}
