/*
 * Runnable posted at the end of enterFullScreen that gives focus to the slide show view after the
 * current UI message has finished.
 */
package com.tf.thinkdroid.show;

import com.lordedor.show.animation.SlideShowView;

final class ShowActivity$5 implements Runnable {
	final ShowActivity activity;

	ShowActivity$5(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		((SlideShowView) activity.findViewById(R.id.slideshow)).requestFocus();
	}
}
