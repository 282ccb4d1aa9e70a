package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

/**
 * A popup item made of a view of its own (e.g. a chart title's edit box, the function wizard's
 * panel): the view takes its touches and keys itself.
 */
public class ChartTitleEditItem extends ActionItem {

	private final View view;

	public ChartTitleEditItem(View view, int id) {
		super(view.getContext(), id);
		this.view = view;
	}

	@Override
	public View getView() {
		return view;
	}
}
