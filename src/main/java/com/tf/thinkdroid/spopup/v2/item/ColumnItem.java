package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * A button as wide as its column of a popup page (e.g. "Protect sheet"), its text given by a string
 * resource; touching it runs the item's action.
 */
public class ColumnItem extends ActionItem {

	private final int textResId;
	private Button view;

	public ColumnItem(Context context, int textResId, int id) {
		super(context, id);
		this.textResId = textResId;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void layout() {
		view = new Button(mContext);
		view.setText(textResId);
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
