package com.tf.thinkdroid.common.widget;

/**
 * Told when the screen's action bar items are about to be shown, to set them to the screen's
 * state.
 */
public interface ActionBarListener {

	/** @return true to show the items */
	boolean onPrepareOptionsMenu(ActionBarManager menu);
}
