/*
 * Click listener for the dropdown field. It hides the soft keyboard for the field's window, opens
 * the dropdown list, and highlights the entry last recorded in dropdownIndex by the item click
 * listener.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

final class RenderView$28 implements android.view.View.OnClickListener {
	RenderView$28(RenderView renderView, AutoCompleteTextView dropdown) {
		this.renderView = renderView;
		this.dropdown = dropdown;
	}

	public final void onClick(View view) {
		((InputMethodManager) dropdown.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
		        .hideSoftInputFromWindow(dropdown.getWindowToken(), 0);
		// The list is shown before setListSelection, because that selection applies to the open
		// dropdown list.
		dropdown.showDropDown();
		dropdown.setListSelection(renderView.dropdownIndex);
	}

	final RenderView renderView;
	final AutoCompleteTextView dropdown;
}
