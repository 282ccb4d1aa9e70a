package com.tf.thinkdroid.spopup.v2.item.colorchooser;

/**
 * Told which tab of a colour chooser is selected.
 */
interface TabSelectListener {

	void selectTab(int index);
}
