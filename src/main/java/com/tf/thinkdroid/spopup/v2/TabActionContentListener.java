package com.tf.thinkdroid.spopup.v2;

/**
 * Told when a tabbed popup shows another tab.
 */
public interface TabActionContentListener extends ItemListener {

	/**
	 * @param contentId the content that changed, -1 for the popup's own tabs
	 * @param tabId the tab now shown
	 */
	void onTabActionContentChanged(int contentId, int tabId);
}
