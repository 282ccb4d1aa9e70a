package com.tf.thinkdroid.common.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Helpers of the board (whiteboard) documents and their files.
 */
public final class BaseGestureHandler {

	/** The folder that board documents are saved in. */
	public static String getBoardFileDirectory() {
		return new File(Environment.getExternalStorageDirectory(), "Board").getAbsolutePath();
	}

	/** The last segment of the URI: the file's name. */
	public static String getFileName(Uri uri) {
		return uri == null ? null : uri.getLastPathSegment();
	}
}
