/*
 * Abstract base for the show activity's gesture views, also registered as a generic motion
 * listener; it keeps the owning activity, a tablet flag, an active flag and the last pointer
 * position and time, and its key hooks handle no keys.
 */
package com.tf.thinkdroid.show;

import android.view.KeyEvent;

import com.tf.thinkdroid.common.view.GestureView;

public abstract class ShowGestureView extends GestureView implements android.view.View.OnGenericMotionListener{
	
	protected final ShowActivity activity;
	protected final boolean fromTablet;
	public boolean active = false;
	/**
	 * The last pointer coordinates start at -1 until a subclass records a position.
	 */
	protected float lastX = -1;
	protected float lastY = -1;
	protected long lastEventTime;

	ShowGestureView(ShowActivity showActivity, boolean tablet) {
	    this.activity = showActivity;
	    this.fromTablet = tablet;
	}

	public boolean dispatchKey(KeyEvent event) {
		return false;
	}

	public boolean handleKeyCode(int keyCode) {
		return false;
	}

	public final boolean isActive() {
		return active;
	}
	/**
	 * True when at least 150 ms have passed since lastEventTime: with lastEventTime 1000, a call
	 * at 1149 gives false and one at 1150 gives true.
	 */
	public final boolean isClickDelayPassed() {
		return (System.currentTimeMillis() - lastEventTime) >= 150 ;
	}

}
