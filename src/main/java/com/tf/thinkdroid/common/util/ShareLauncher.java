package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

/**
 * Starts the share target the user picked.
 */
public final class ShareLauncher {

	/**
	 * Starts the target with read access to the shared streams; a target that has gone since the
	 * list was made is only logged.
	 */
	public static void launch(Activity activity, Intent target) {
		target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivity(target);
		} catch (ActivityNotFoundException e) {
			Log.w("ShareLauncher", "share target not found: " + target.getComponent(), e);
		}
	}
}
