package com.tf.thinkdroid.spopup.v2.item;

/**
 * Told which entry of a list item was picked, by its index.
 */
public interface ItemSelectListener {

	void onItemSelected(int item);
}
