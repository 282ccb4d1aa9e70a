package com.tf.thinkdroid.common.widget;

/**
 * A part of the program with a screen of its own (an activity, or a dialog opened from one) and
 * an action bar.
 */
public interface SubModule {

	/** The activity or dialog that shows the module. */
	Object getActionbarContainer();

	void setActionbarManager(ActionBarManager manager);
}
