package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * A toast whose duration may also be given in milliseconds (values above Toast.LENGTH_LONG): up
 * to two seconds it shows as a short toast, longer as a long one.
 */
public class ExtendedToast {

	public final Toast toast;

	private ExtendedToast(Toast toast) {
		this.toast = toast;
	}

	static int toToastLength(int duration) {
		if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
			return duration;
		}
		return duration <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
	}

	public static ExtendedToast makeText(Context context, CharSequence text, int duration) {
		return new ExtendedToast(Toast.makeText(context, text, toToastLength(duration)));
	}

	public void setDuration(int duration) {
		toast.setDuration(toToastLength(duration));
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void setText(CharSequence text) {
		toast.setText(text);
	}

	public View getView() {
		return toast.getView();
	}

	public void show() {
		toast.show();
	}

	public void cancel() {
		toast.cancel();
	}
}
