package com.tf.thinkdroid.common.widget;

/**
 * Checked on every touch event the wrapped list view dispatches, before the view handles it.
 */
public interface TouchBlocker {
	/**
	 * Whether touch event is blocked. if this method returns true, 
	 * all touch event is ignored.
	 * 
	 * @return return true if touch event should be blocked.
	 */
	public boolean isTouchBlocked();
}
