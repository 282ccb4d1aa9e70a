package com.tf.thinkdroid.common.widget;

/**
 * Receives TouchWiz multi-select callbacks from TwListViewWrapper; it is never called with a plain
 * ListView.
 */
public interface MultiSelectListener {
	/**
	 * callback when a user selects an object.
	 * @param position
	 */
	public void onMultiSelected(int position);
	
	/**
	 * a user finished selecting. 
	 */
	public void onMultiSelectStop();
}
