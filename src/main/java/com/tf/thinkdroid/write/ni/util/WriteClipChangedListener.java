package com.tf.thinkdroid.write.ni.util;

import android.content.ClipboardManager;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Follows the clipboard while a write screen is open: what can be pasted changed, so the screen's
 * menu is built again.
 */
public class WriteClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {

	private final AbstractWriteActivity activity;

	public WriteClipChangedListener(AbstractWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrimaryClipChanged() {
		if (!activity.isFinishing()) {
			activity.invalidateOptionsMenu();
		}
	}
}
