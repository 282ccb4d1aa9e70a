/*
 * Runnable posted 200 ms after onResume while the balloon is showing. It dismisses the balloon and
 * shows it again, using the editor variant when isEnabled is true.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

final class ShowActivity$16 implements Runnable {
	final ShowActivity activity;

	ShowActivity$16(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.dropboxBalloon.dismiss();
		// isEnabled returns false in ShowActivity itself, so the editor branch runs only where a
		// subclass overrides it.
		if (activity.isEnabled()) {
			SamsungUtils.showDropboxBalloonForEditor(activity,
					activity.isDropBoxLogin(), 1,
					activity.fullScreener, activity.getResources()
							.getConfiguration().orientation, true);
		} else {
			SamsungUtils.showDropboxBalloon(activity,
					activity.isDropBoxLogin(), 4,
					activity.fullScreener, true);
		}
	}
}
