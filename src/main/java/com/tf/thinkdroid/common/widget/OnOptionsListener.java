package com.tf.thinkdroid.common.widget;

/**
 * Told when one of the Find Bar's search options (0 case sensitive, 1 whole words) is checked or
 * unchecked. Every check box listener is one.
 */
public interface OnOptionsListener {

	void onChangeChecked(int viewId, boolean flag);
}
