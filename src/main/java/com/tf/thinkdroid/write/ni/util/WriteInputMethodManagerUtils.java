package com.tf.thinkdroid.write.ni.util;

import android.content.res.Configuration;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Input method helpers of the write screens.
 */
public final class WriteInputMethodManagerUtils {

	private WriteInputMethodManagerUtils() {
	}

	/**
	 * Whether the on-screen keyboard is to be used: there is no hardware keyboard, or the one
	 * there is hidden (a slide-out keyboard pushed in).
	 */
	public static boolean evaluateInputViewShown(AbstractWriteActivity activity) {
		Configuration config = activity.getResources().getConfiguration();
		if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			return true;
		}
		if (config.keyboard != Configuration.KEYBOARD_NOKEYS
				&& config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			return false;
		}
		return !activity.hasAttachedKeyboardDevice();
	}
}
