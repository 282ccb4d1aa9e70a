/*
 * Runnable posted by onConfigurationChanged while the balloon is showing. It dismisses and reshows
 * the balloon, passing the orientation captured from the new configuration rather than reading
 * resources when it runs.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

final class ShowActivity$18 implements Runnable {
	final ShowActivity activity;
	final int orientation;

	ShowActivity$18(ShowActivity activity, int orientation) {
		this.activity = activity;
		this.orientation = orientation;
	}

	@Override
	public final void run() {
		// Both branches dismiss first, so only the new balloon remains.
		if (activity.isEnabled()) {
			activity.dropboxBalloon.dismiss();
			SamsungUtils
					.showDropboxBalloonForEditor(
							activity,
							activity.isDropBoxLogin(),
							2,
							activity.fullScreener, orientation, true);
		} else {
			activity.dropboxBalloon.dismiss();
			SamsungUtils
					.showDropboxBalloon(
							activity,
							activity.isDropBoxLogin(),
							5,
							activity.fullScreener, true);
		}
	}
}
