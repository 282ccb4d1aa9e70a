package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The title of a container in a popup (a page with tabs of its own, a panel): its name and icon;
 * touching it runs the item's action (e.g. opening the container).
 */
public class ContainerTitleItem extends ActionItem {

	protected final String title;
	protected final int iconId;
	private TextView view;

	public ContainerTitleItem(Context context, String title, int iconId, int id) {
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
	public void layout() {
		view = new TextView(mContext);
		view.setText(title);
		if (iconId > 0) {
			view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
		}
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isEnabled()) {
					performAction();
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
