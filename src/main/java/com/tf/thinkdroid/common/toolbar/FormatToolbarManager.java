package com.tf.thinkdroid.common.toolbar;

import android.view.View;

/**
 * The format tool bar of an editor screen (font, paragraph, insert items above the document):
 * shown or hidden, e.g. while the print preview covers the document.
 */
public class FormatToolbarManager {

	private final View toolbar;

	public FormatToolbarManager(View toolbar) {
		this.toolbar = toolbar;
	}

	public boolean isVisible() {
		return toolbar != null && toolbar.getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible) {
		if (toolbar != null) {
			toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
