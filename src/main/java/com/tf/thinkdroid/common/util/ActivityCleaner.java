package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Closes the screen that handed a document to an editor when that editor wants the whole task.
 */
public final class ActivityCleaner {

	public static void clean(Activity activity) {
		if (activity != null && !activity.isFinishing() && activity.isTaskRoot() == false) {
			activity.finish();
		}
	}

	/**
	 * After the document at the path was written: its saved thumbnail is dropped, so that the
	 * file list shows a new one.
	 */
	public static void clean(Activity activity, String path) {
		if (activity == null || path == null) {
			return;
		}
		ThumbnailUtils.deleteThumbnail(activity.getContentResolver(), Uri.fromFile(new File(path)));
	}

	/** Whether the content at the URI (e.g. a picture just taken or picked) can be read. */
	public static boolean isAvailable(Activity activity, Uri uri) {
		if (activity == null || uri == null) {
			return false;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			File file = new File(uri.getPath());
			return file.isFile() && file.canRead() && file.length() > 0;
		}
		InputStream in = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			return in != null;
		} catch (IOException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}

	/**
	 * Tells the user why the content could not be used: the message of the string resource, or,
	 * for a number that is none (1), that the file cannot be read.
	 */
	public static void showMessage(Activity activity, int messageId) {
		if (activity == null) {
			return;
		}
		CharSequence message;
		if ((messageId >>> 24) == 0x7f) {
			message = activity.getText(messageId);
		} else {
			message = activity.getText(com.tf.thinkdroid.R.string.file_not_available);
		}
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
