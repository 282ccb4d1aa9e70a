package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands the result of an editor back to the screen that opened it.
 */
public final class IntentUtil {

	private IntentUtil() {
	}

	/**
	 * After a document opened from online storage is saved: gives the screen that opened it the
	 * intent holding the saved file ("savedFilePath") and its folder on the service
	 * ("destFileDirForUpload"), for it to upload the file there. The editor stays open.
	 */
	public static void startUpload(Activity activity, Intent intent) {
		activity.setResult(Activity.RESULT_OK, intent);
	}

	/** Ends the screen, handing the intent back to the screen that started it. */
	public static void finishWithResult(Activity activity, Intent intent) {
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
