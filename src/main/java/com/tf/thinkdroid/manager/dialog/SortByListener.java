/*
 * Receives the position of the sort order picked in the dialog.
 */
package com.tf.thinkdroid.manager.dialog;

public interface SortByListener {

	void onSortChanged(int selectedPosition);
}
