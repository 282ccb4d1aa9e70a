/*
 * Lays out in code a header row with an icon and a large title, then a message, one ProgressPanel
 * and a cancel button, in place of the window's own title bar. Its setters forward to these views.
 * setTitle is overridden so the text lands in the custom header rather than in the hidden window
 * title.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A progress dialog with a title and icon of its own, a message, one progress bar with its text,
 * and a cancel button that cancels the dialog (its cancel listener is told).
 */
public class TitledProgressDialog extends Dialog {

	private final ImageView iconView;
	private final TextView titleView;
	private final TextView messageView;
	private final ProgressPanel progress;
	private final Button cancelButton;

	public TitledProgressDialog(Context context) {
		super(context);
		// Hides the window's title bar, whose place the header takes; this must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		LinearLayout header = new LinearLayout(context);
		iconView = new ImageView(context);
		header.addView(iconView);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		header.addView(titleView);
		root.addView(header);
		messageView = new TextView(context);
		root.addView(messageView);
		progress = new ProgressPanel(context);
		root.addView(progress.view);
		cancelButton = new Button(context);
		cancelButton.setText(android.R.string.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// cancel() reaches the cancel listener, which dismiss() would not.
				cancel();
			}
		});
		root.addView(cancelButton);
		setContentView(root);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		// A null icon collapses its view, so the title starts at the edge.
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
	}

	public void setMessageText(String message) {
		messageView.setText(message);
	}

	public void setProgressVisible(boolean visible) {
		progress.setVisible(visible);
	}

	/** A disabled bar runs without an end (indeterminate) until the first update. */
	public void setProgressEnabled(boolean enabled) {
		progress.bar.setEnabled(enabled);
		// Indeterminate follows enabled: enabling starts an endless bar until updateProgress sets
		// a max.
		progress.bar.setIndeterminate(enabled);
	}

	public void setProgressText(String text) {
		progress.text.setText(text);
	}

	public void updateProgress(int max, int value) {
		progress.update(max, value);
	}

	public void setCancelButtonVisible(boolean visible) {
		cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		// With the button hidden, Back cannot cancel either, so the dialog stays until it is
		// dismissed in code.
		setCancelable(visible);
	}
}
