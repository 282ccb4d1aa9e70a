package com.tf.thinkdroid.common.widget.zoom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Put on the zoomed view: a long press there shows the zoom controls at the finger; while they
 * are shown, moving the finger pulls the buttons, and lifting it commits the ratio.
 */
final class ZoomTouchListener implements View.OnTouchListener {

	private final OneFingerZoomControls controls;
	private final GestureDetector detector;

	ZoomTouchListener(final OneFingerZoomControls controls, Context context) {
		this.controls = controls;
		this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				controls.anchorX = Math.round(e.getRawX());
				controls.anchorY = Math.round(e.getRawY());
				controls.showPopup();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (controls.popup.isShowing()) {
			boolean commit = event.getActionMasked() == MotionEvent.ACTION_UP;
			return controls.handleTouch(Math.round(event.getRawX()), Math.round(event.getRawY()), commit);
		}
		return detector.onTouchEvent(event);
	}
}
