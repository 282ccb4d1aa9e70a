package com.tf.thinkdroid.common.widget;

/**
 * The state of a screen's action bar while one of its items' tools is in use: reset drops the
 * item in use, and an inactive bar has no item in use.
 */
public class ActionbarController {

	private final ActionBarManager manager;
	private boolean active;

	ActionbarController(ActionBarManager manager) {
		this.manager = manager;
	}

	public boolean isActive() {
		return active;
	}

	/** Activates the bar's item in use; deactivated, the bar drops it and shows its items again. */
	public void setActive(boolean active) {
		this.active = active;
		if (!active) {
			manager.setSelectedItem(null);
			manager.refresh();
		}
	}

	/** Drops the item in use and shows the bar's items as they are. */
	public void reset() {
		manager.setSelectedItem(null);
		manager.refresh();
	}
}
