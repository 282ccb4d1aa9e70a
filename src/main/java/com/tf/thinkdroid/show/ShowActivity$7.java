/*
 * Delayed task from scheduleControlsHide that hides the slide show controls. If the controls hold
 * focus, it reschedules itself for another 30 seconds instead.
 */
package com.tf.thinkdroid.show;

import android.view.View;

import com.tf.thinkdroid.show.notepad.NotepadToolbar;
import com.tf.thinkdroid.show.widget.SlideShowControls;

final class ShowActivity$7 implements Runnable {
	final ShowActivity activity;

	ShowActivity$7(ShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final SlideShowControls controls = activity.getSlideShowControls();
		if (controls != null) {
			if (controls.hasFocus()) {
				activity.scheduleControlsHide();
			} else if (activity.animationController.getNotepad() != null) {
				final NotepadToolbar toolbar = activity.animationController.getNotepad().getToolbar();
				// Hiding goes ahead only when a notepad exists whose toolbar is hidden and the
				// primary button is present. The page number then reappears, the empty cleanup
				// hook runs, and the controls are set to GONE.
				if (toolbar != null && !toolbar.isVisible() && activity.getPrimaryButton() != null) {
					activity.setPageNumberVisibility(View.VISIBLE);
					ShowActivity.onStartCleanup();
					controls.setVisibility(View.GONE);
				}
			}
		}
	}
}
