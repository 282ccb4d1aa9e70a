package com.tf.thinkdroid.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads the system clipboard.
 */
public final class ClipboardUtils {

	private ClipboardUtils() {
	}

	/** Whether the system clipboard holds a clip. */
	public static boolean hasClipData(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard != null && clipboard.hasPrimaryClip();
	}

	/** The clip the system clipboard holds; null when it holds none. */
	public static ClipData getClipData(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard == null ? null : clipboard.getPrimaryClip();
	}
}
