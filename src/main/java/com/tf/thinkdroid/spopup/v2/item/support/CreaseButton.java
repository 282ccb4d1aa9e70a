package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.widget.ImageButton;

/**
 * The increase or decrease button of a number stepper; while disabled it is drawn faded.
 */
public class CreaseButton extends ImageButton {

	public CreaseButton(Context context) {
		super(context);
		setBackgroundResource(0);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(enabled ? 1f : 0.45f);
	}
}
