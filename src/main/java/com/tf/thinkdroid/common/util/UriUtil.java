package com.tf.thinkdroid.common.util;

import android.net.Uri;

/**
 * Helpers for the URIs documents come in.
 */
public final class UriUtil {

	/**
	 * The file name a URI ends with: its last path segment, decoded; "" when the URI has no path.
	 */
	public static String getFileName(Uri uri) {
		String name = uri.getLastPathSegment();
		return name == null ? "" : name;
	}
}
