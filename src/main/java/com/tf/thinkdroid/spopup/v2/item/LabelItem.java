package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A line of text in a popup (e.g. the name over a row of choices); it does nothing when touched.
 */
public class LabelItem extends ActionItem {

	protected final String text;
	private TextView view;

	public LabelItem(Context context, String text, int id) {
		super(context, id);
		this.text = text;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void layout() {
		view = new TextView(mContext);
		view.setText(text);
		super.layout();
	}

	@Override
	public void releaseLayout() {
		view = null;
		super.releaseLayout();
	}
}
