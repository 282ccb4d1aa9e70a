/*
 * Close listener that initFinderView installs on the find bar; its body is empty, so closing
 * triggers nothing here.
 */
package com.tf.thinkdroid.show;

final class ShowActivity$13 implements com.tf.thinkdroid.common.widget.OnCloseListener {
	final ShowActivity activity;

	ShowActivity$13(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClose() {
	}
}
