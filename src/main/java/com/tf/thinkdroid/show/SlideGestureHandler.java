package com.tf.thinkdroid.show;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;

/**
 * The gestures and keys on a slide that no shape tracker takes: a sideways fling or a page key
 * turns the slide, a pinch zooms it, and a double tap goes back to the fitting scale or, when the
 * slide is at it, doubles it.
 */
public final class SlideGestureHandler implements View.OnKeyListener {

	private final ShowActivity activity;

	public SlideGestureHandler(ShowActivity activity) {
		this.activity = activity;
	}

	/** Page up and page down turn the slide when the key is let go. */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
			return false;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_PAGE_UP:
			return turnSlide(false);
		case KeyEvent.KEYCODE_PAGE_DOWN:
			return turnSlide(true);
		default:
			return false;
		}
	}

	/**
	 * A fling more sideways than upright turns the slide while the whole slide is in view: leftward
	 * to the next one (rightward in a right-to-left layout).
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) <= Math.abs(velocityY) || activity.getFlowController().isScrollable()) {
			return false;
		}
		boolean next = velocityX < 0;
		if (activity.rightToLeft) {
			next = !next;
		}
		return turnSlide(next);
	}

	/**
	 * A fling of the rear touch pad (1 up, 2 down, 3 left, 4 right): leftward turns to the next
	 * slide, rightward to the previous one (the other way in a right-to-left layout).
	 */
	public boolean handleFling(int direction) {
		if (direction != 3 && direction != 4) {
			return false;
		}
		return turnSlide(direction == 3 != activity.rightToLeft);
	}

	public boolean onDoubleTap(MotionEvent event) {
		ShowZoomController zoom = activity.getFlowController();
		float fit = zoom.getFitScale();
		zoom.applyScale(zoom.getScale() > fit ? fit : fit * 2);
		return true;
	}

	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return !activity.getFlowController().isSuspended();
	}

	public boolean onScale(ScaleGestureDetector detector) {
		ShowZoomController zoom = activity.getFlowController();
		if (zoom.isSuspended()) {
			return false;
		}
		zoom.applyScale(zoom.getScale() * detector.getScaleFactor());
		return true;
	}

	/** Each step of the pinch has been applied already. */
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	private boolean turnSlide(boolean next) {
		ActionEventUtils action = activity.getAction(next ? R.id.mi_next : R.id.mi_preview);
		if (action == null) {
			return false;
		}
		action.action(new ActionContext());
		return true;
	}
}
