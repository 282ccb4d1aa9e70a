/*
 * Pairs a horizontal bar with a caption in a vertical layout. The dialogs add view to their own
 * layout and drive bar and text directly.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One progress bar of a progress dialog, with the text under it (e.g. "3 / 10 pages").
 */
final class ProgressPanel {

	final LinearLayout view;
	final ProgressBar bar;
	final TextView text;

	ProgressPanel(Context context) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		view.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		text = new TextView(context);
		view.addView(text);
	}

	void update(int max, int progress) {
		// Leaves endless mode first, else the values set next would not show. Max goes before
		// progress because progress is clamped to max: with an old max of 100, a new max of 200
		// and progress 150, the reverse order would keep 100.
		bar.setIndeterminate(false);
		bar.setMax(max);
		bar.setProgress(progress);
	}

	void setVisible(boolean visible) {
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
