package com.tf.thinkdroid.spopup.v2;

/**
 * Told when the user picks a popup item.
 */
public interface ItemSelectedListener extends ItemListener {

	/**
	 * @param index the position picked within the item (a list entry), -1 for the item itself
	 * @param id the item's id
	 */
	void onItemSelected(int index, int id);
}
