package com.tf.thinkdroid.common.util;

import android.content.ClipData;

/**
 * Takes the clip the user picked in the device's clipboard panel.
 */
public interface ClipboardPasteCallback {

	void paste(ClipData clipData);
}
