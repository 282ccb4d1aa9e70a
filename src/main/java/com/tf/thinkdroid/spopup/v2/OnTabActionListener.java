package com.tf.thinkdroid.spopup.v2;

/**
 * Told when the tab action of a tabbed popup changes (the mode its tab bar is in), when the
 * content of the tab action changes, and when the guide button is enabled or disabled.
 */
public interface OnTabActionListener extends ItemListener {

	void onTabActionChanged(int mode, int eventSource);

	void onTabActionContentChanged(int mode, int eventSource);

	void onGuideButtonChanged(int eventSource, boolean disabled);
}
