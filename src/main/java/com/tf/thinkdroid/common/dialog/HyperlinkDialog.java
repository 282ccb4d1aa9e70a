package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;

/**
 * Asks for a hyperlink: the text shown for it and its address (a web address for type 0, an
 * e-mail address for type 1). OK keeps both as the result; Cancel or Back leaves it unset.
 */
public class HyperlinkDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/** Whether the link is edited in place (true) or a new one is inserted. Kept for the caller. */
	public boolean editMode = false;

	/** Whether the text under the link stays as it is. Kept for the caller. */
	public boolean keepText = false;

	private final EditText displayTextView;
	private final EditText addressView;
	private int type = 0;
	private String result;
	private boolean canceled;

	public HyperlinkDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, 0);

		TextView displayLabel = new TextView(context);
		displayLabel.setText(R.string.hyperlink_dialog_display_text);
		layout.addView(displayLabel);
		displayTextView = new EditText(context);
		displayTextView.setSingleLine(true);
		layout.addView(displayTextView);

		TextView addressLabel = new TextView(context);
		addressLabel.setText(R.string.hyperlink_dialog_address);
		layout.addView(addressLabel);
		addressView = new EditText(context);
		addressView.setSingleLine(true);
		layout.addView(addressView);

		setTitle(R.string.hyperlink_dialog_title);
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				canceled = true;
				result = null;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setType(type);
	}

	@Override
	public void show() {
		result = null;
		canceled = false;
		super.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			canceled = false;
			result = getAddress();
		} else {
			canceled = true;
			result = null;
		}
	}

	/** 0 for a web address, 1 for an e-mail address. */
	public void setType(int type) {
		this.type = type;
		addressView.setInputType(type == 1
				? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
	}

	public void setDisplayText(String text) {
		displayTextView.setText(text == null ? "" : text);
	}

	public String getDisplayText() {
		return displayTextView.getText().toString();
	}

	public void setDisplayTextEnabled(boolean enabled) {
		displayTextView.setEnabled(enabled);
	}

	public void setAddress(String address) {
		addressView.setText(address == null ? "" : address);
	}

	public String getAddress() {
		return addressView.getText().toString().trim();
	}

	/** The address confirmed with OK; null until then, or after a cancel. */
	public String getResult() {
		return result;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
