package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

/**
 * A check box in a popup row (e.g. "dashed" by a line width grid); touching it runs the item's
 * action with the new state.
 */
public class CheckImageItem extends ActionItem {

	private CheckBox view;

	public CheckImageItem(Context context, int id, boolean checked) {
		super(context, id);
		setSelected(checked);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (view != null && view.isChecked() != selected) {
			view.setChecked(selected);
		}
	}

	@Override
	public void layout() {
		view = new CheckBox(mContext);
		view.setChecked(isSelected());
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean checked = view.isChecked();
				CheckImageItem.super.setSelected(checked);
				onAction(Boolean.valueOf(checked));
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
