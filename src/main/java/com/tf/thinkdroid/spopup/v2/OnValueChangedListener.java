package com.tf.thinkdroid.spopup.v2;

/**
 * Told when a value shown by a popup item changes (for a gallery, its choice mode).
 */
public interface OnValueChangedListener {

	void onValueChanged(Object value, int which);
}
