/*
 * Builds its whole layout in code: a message, two ProgressPanels and a cancel button in a padded
 * vertical column. Each setter forwards to one of these views, the primary methods to the upper
 * panel and the secondary ones to the lower. After setProgressEnabled(true) a bar stays
 * indeterminate until its update method gives it a max.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A progress dialog with two bars, each with its text (e.g. the pages of the current document
 * and the documents of a batch), a message, and a cancel button that cancels the dialog.
 */
public class DualProgressDialog extends Dialog {

	private final TextView messageView;
	private final ProgressPanel primary;
	private final ProgressPanel secondary;
	private final Button cancelButton;

	public DualProgressDialog(Context context) {
		super(context);
		// Comes before setContentView, since the platform requires window features to be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp of padding in pixels; at density 2.0 that is 32.
		int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		messageView = new TextView(context);
		root.addView(messageView);
		primary = new ProgressPanel(context);
		root.addView(primary.view);
		secondary = new ProgressPanel(context);
		root.addView(secondary.view);
		cancelButton = new Button(context);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses cancel() rather than dismiss(), so a cancel listener set by the caller
				// hears it.
				cancel();
			}
		});
		root.addView(cancelButton);
		setContentView(root);
	}

	public void setMessageText(String message) {
		messageView.setText(message);
	}

	public void setPrimaryProgressVisible(boolean visible) {
		primary.setVisible(visible);
	}

	public void setSecondaryProgressVisible(boolean visible) {
		secondary.setVisible(visible);
	}

	/** Enabled bars run without an end (indeterminate) until their first update. */
	public void setProgressEnabled(boolean enabled) {
		for (ProgressPanel panel : new ProgressPanel[] { primary, secondary }) {
			panel.bar.setEnabled(enabled);
			panel.bar.setIndeterminate(enabled);
		}
	}

	public void setProgressText(String text) {
		primary.text.setText(text);
	}

	public void setSecondaryProgressText(String text) {
		secondary.text.setText(text);
	}

	public void updateProgress(int max, int value) {
		primary.update(max, value);
	}

	public void updateSecondaryProgress(int max, int value) {
		secondary.update(max, value);
	}

	public void setCancelButtonVisible(boolean visible) {
		cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Ties cancelability to the button: with the button hidden, Back cannot cancel the dialog
		// either.
		setCancelable(visible);
	}
}
