package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A tab of a popup page's own tab row: its title and icon; touching it shows the tab's content
 * (the item's action runs with the tab's id) and marks it selected.
 */
public class SubTabItem extends ActionItem {

	protected final String title;
	protected final int iconId;
	private TextView view;

	public SubTabItem(Context context, String title, int iconId, int id) {
		super(context, id);
		this.title = title;
		this.iconId = iconId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (view != null) {
			view.setSelected(selected);
		}
	}

	@Override
	public void layout() {
		view = new TextView(mContext);
		view.setText(title);
		if (iconId > 0) {
			view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, iconId, 0, 0);
		}
		view.setSelected(isSelected());
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isEnabled()) {
					setSelected(true);
					onAction(Integer.valueOf(getId()));
				}
			}
		});
		super.layout();
	}

	@Override
	public void releaseLayout() {
		view = null;
		super.releaseLayout();
	}
}
