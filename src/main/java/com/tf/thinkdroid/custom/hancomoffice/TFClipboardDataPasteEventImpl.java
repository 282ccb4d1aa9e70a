package com.tf.thinkdroid.custom.hancomoffice;

import android.content.ClipData;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;

import com.tf.thinkdroid.common.util.ClipboardPasteCallback;

/**
 * Takes the entry the user picked in the device's clipboard panel to the screen's paste callback,
 * as clip data.
 */
class TFClipboardDataPasteEventImpl implements IClipboardDataPasteEvent {

	private final ClipboardPasteCallback callback;

	TFClipboardDataPasteEventImpl(ClipboardPasteCallback callback) {
		this.callback = callback;
	}

	public void onPaste(ClipboardData data) {
		ClipData clip = SamsungClipboard.extractClipData(data);
		if (clip != null && callback != null) {
			callback.paste(clip);
		}
	}
}
