package com.tf.thinkdroid.calc.view.tab;

/**
 * Told when the user picks a sheet's tab.
 */
public interface TabSelectionListener {

	/** @param position the index of the sheet whose tab was picked */
	void onSheetSelected(boolean selected, int position);
}
