package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Facts about the URIs documents are opened from.
 */
public final class FileUriUtil {

	/** Whether the document comes as a stream from another app rather than as a local file. */
	public static boolean isStreamed(Uri uri) {
		return uri != null && !ContentResolver.SCHEME_FILE.equals(uri.getScheme());
	}
}
