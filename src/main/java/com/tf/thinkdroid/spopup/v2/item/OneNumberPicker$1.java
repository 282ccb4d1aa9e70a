package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;
import android.widget.Toast;

/**
 * On long press, shows the pressed view's content description as a short toast beside it.
 */
final class OneNumberPicker$1 implements View.OnLongClickListener {
	final OneNumberPicker picker;
	
	OneNumberPicker$1(OneNumberPicker onumberpicker) {
		picker = onumberpicker;
	}
	
	public final boolean onLongClick(View view) {
		int[] locations = new int[2];
		view.getLocationOnScreen(locations);
		int i = locations[0];
		int j = locations[1] + view.getHeight() / 2;
		Toast toast = Toast.makeText(picker.context, view.getContentDescription(),
				Toast.LENGTH_SHORT);
		// 51 is Gravity.TOP | Gravity.LEFT, so the offsets are screen coordinates: the view's left
		// edge, at its vertical centre.
		toast.setGravity(51, i, j);
		toast.show();
		return true;
	}
}
