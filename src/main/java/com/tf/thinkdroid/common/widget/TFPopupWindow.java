package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup shown under (or above) its anchor in the program's popup frame: a bordered body with an
 * arrow.
 */
public class TFPopupWindow {

	final Context context;
	final PopupWindow popup;

	public TFPopupWindow(Context context, View content) {
		this.context = context;
		this.popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new PopupArrowDrawable(this, Color.GRAY, Color.WHITE, Color.WHITE));
	}

	public void show(View anchor) {
		((PopupArrowDrawable) popup.getBackground()).setAnchor(anchor);
		popup.showAsDropDown(anchor);
	}

	public void dismiss() {
		popup.dismiss();
	}
}
