/*
 * Runnable posted by onPostCreate for new or template files. It shows the balloon with a final
 * argument of false, without dismissing any earlier balloon.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

final class ShowActivity$17 implements Runnable {
	final ShowActivity activity;

	ShowActivity$17(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The editor variant takes the orientation from the current configuration at run time.
		if (activity.isEnabled()) {
			SamsungUtils.showDropboxBalloonForEditor(activity,
					activity.isDropBoxLogin(), 2,
					activity.fullScreener, activity.getResources()
							.getConfiguration().orientation, false);
		} else {
			SamsungUtils
					.showDropboxBalloon(activity, activity.isDropBoxLogin(), 5,
							activity.fullScreener, false);
		}
	}
}
