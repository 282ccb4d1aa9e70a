package com.tf.thinkdroid.write.ni.editor;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A short message that can be shown again at another place of the screen: the screen shows it
 * once ({@link #show(Context)}), then may hide it and show it at a gravity (the zoom toast goes to
 * the centre).
 */
public class PositionToast {

	private final String mMessage;
	private Context mContext;
	private Toast mToast;

	public PositionToast(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	/** Shows the message at the toast's usual place. */
	public void show(Context context) {
		mContext = context;
		hide();
		mToast = Toast.makeText(context, mMessage, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void hide() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}

	/** Shows the message again at the gravity ({@link Gravity#CENTER} is 17). */
	public void showAtPosition(int gravity) {
		if (mContext == null) {
			return;
		}
		hide();
		mToast = Toast.makeText(mContext, mMessage, Toast.LENGTH_SHORT);
		mToast.setGravity(gravity, 0, 0);
		mToast.show();
	}
}
