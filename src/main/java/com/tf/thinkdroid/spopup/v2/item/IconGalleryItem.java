package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A row of a popup naming a choice among pictures (e.g. the shape effects): its title and the
 * picture of the entry chosen (the item's value, an index into the entries); touching it runs the
 * item's action, which opens the page with all the entries. An entry may be a text (a string id,
 * e.g. "none") rather than a picture.
 */
public class IconGalleryItem extends ActionItem {

	protected final int[] iconResIds;
	protected final String title;
	private TextView view;

	public IconGalleryItem(Context context, int[] iconResIds, int id, String title) {
		super(context, id);
		this.iconResIds = iconResIds;
		this.title = title;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setSelected(Object value) {
		super.setSelected(value);
		showEntry();
	}

	private void showEntry() {
		if (view == null) {
			return;
		}
		Object value = getSelected();
		int index = value instanceof Integer ? ((Integer) value).intValue() : -1;
		view.setText(title);
		view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
		if (index >= 0 && index < iconResIds.length) {
			int resId = iconResIds[index];
			if ("string".equals(mResources.getResourceTypeName(resId))) {
				view.setText(title + "  " + mResources.getString(resId));
			} else {
				view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
			}
		}
	}

	@Override
	public void layout() {
		view = new TextView(mContext);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isEnabled()) {
					performAction();
					notifySelected();
				}
			}
		});
		showEntry();
		super.layout();
	}

	@Override
	public void releaseLayout() {
		view = null;
		super.releaseLayout();
	}
}
