/*
 * Builds a one-line text field as the dialog's body. OK reads the field once and passes its text
 * to the approval listener, while Cancel calls cancel() so any cancel listener is told.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the password of a protected document; OK hands it to the approval listener.
 */
public class PasswordDialog extends AlertDialog {

	private final EditText field;
	private PasswordListener approvalListener;

	public PasswordDialog(Context context) {
		super(context);
		field = new EditText(context);
		field.setSingleLine(true);
		setView(field);
		setTitle(com.tf.thinkdroid.R.string.password_dialog_title);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (approvalListener != null) {
					// Does nothing when no listener is set; the dialog still closes after the
					// button, as an AlertDialog does.
					approvalListener.onPasswordEntered(field.getText().toString());
				}
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancel();
			}
		});
	}

	/** Hides the typed characters (true) or shows them. */
	public void setPasswordMode(boolean password) {
		// VISIBLE_PASSWORD shows the characters while keeping password-style input. Until this is
		// called, the field takes plain text.
		field.setInputType(InputType.TYPE_CLASS_TEXT
				| (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
	}

	public void setApprovalListener(PasswordListener listener) {
		approvalListener = listener;
	}
}
