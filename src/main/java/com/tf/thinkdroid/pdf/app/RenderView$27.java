/*
 * Item click listener for an AutoCompleteTextView dropdown. It records the clicked position in
 * renderView.dropdownIndex and makes the field non-focusable, so the field no longer takes focus
 * after a pick.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

final class RenderView$27 implements android.widget.AdapterView.OnItemClickListener {
	RenderView$27(RenderView renderView, AutoCompleteTextView dropdown) {
		this.renderView = renderView;
		this.dropdown = dropdown;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		renderView.dropdownIndex = position;
		dropdown.setFocusable(false);
	}

	final RenderView renderView;
	final AutoCompleteTextView dropdown;
}
