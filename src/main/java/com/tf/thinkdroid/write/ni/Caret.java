package com.tf.thinkdroid.write.ni;

import android.view.View;

/**
 * The blinking text caret of a write view. While active it shows and hides itself every
 * BLINK_INTERVAL milliseconds and has the view redrawn; the view draws it when it is visible.
 */
public class Caret {

	private static final long BLINK_INTERVAL = 500;

	private final View view;

	private boolean active;

	private boolean visible;

	private final Runnable blink = new Runnable() {
		@Override
		public void run() {
			if (!active) {
				return;
			}
			visible = !visible;
			view.invalidate();
			view.postDelayed(this, BLINK_INTERVAL);
		}
	};

	public Caret(View view) {
		this.view = view;
	}

	/** Shows the caret and starts blinking; an active caret starts over from visible. */
	public void start() {
		view.removeCallbacks(blink);
		active = true;
		visible = true;
		view.postInvalidate();
		view.postDelayed(blink, BLINK_INTERVAL);
	}

	/** Stops blinking and hides the caret. */
	public void stop() {
		view.removeCallbacks(blink);
		active = false;
		visible = false;
		view.postInvalidate();
	}

	public boolean isActive() {
		return active;
	}

	public boolean isVisible() {
		return visible;
	}
}
