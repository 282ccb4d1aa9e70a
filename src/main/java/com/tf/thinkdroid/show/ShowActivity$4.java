/*
 * Long-click handler on the primary button that shows the start-slide-show hint just above the
 * button.
 */
package com.tf.thinkdroid.show;

import android.view.View;

final class ShowActivity$4 implements View.OnLongClickListener {
	final ShowActivity activity;

	ShowActivity$4(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View ibButton) {
		activity.showPopupMessage(activity.getResources().getString(
				R.string.ss_start_slide_show), ibButton, true);
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}
}
