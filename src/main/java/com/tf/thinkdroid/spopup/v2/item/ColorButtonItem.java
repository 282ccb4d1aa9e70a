package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * A button showing a colour (the fill or line colour of the selection) with its name; touching it
 * runs the item's action, which opens the colour chooser. The colour shown is the item's value.
 */
public class ColorButtonItem extends ActionItem {

	private final String title;
	private TextView view;

	public ColorButtonItem(Context context, int id, String title) {
		super(context, id);
		this.title = title;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setSelected(Object value) {
		super.setSelected(value);
		showColor();
	}

	private void showColor() {
		if (view != null) {
			Object value = getSelected();
			ColorDrawable swatch = new ColorDrawable(value instanceof Integer ? ((Integer) value).intValue() : 0);
			int size = (int) view.getTextSize();
			swatch.setBounds(0, 0, size, size);
			view.setCompoundDrawablesRelative(swatch, null, null, null);
		}
	}

	@Override
	public void layout() {
		view = new TextView(mContext);
		view.setText(title);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isEnabled()) {
					performAction();
					notifySelected();
				}
			}
		});
		showColor();
		super.layout();
	}

	@Override
	public void releaseLayout() {
		view = null;
		super.releaseLayout();
	}
}
