package com.tf.thinkdroid.write.ni.ui.spopup.tab;

/**
 * The table properties tab of the editor's S-popup.
 */
public class TablePropertiesTab {

	/**
	 * The pictures of the cell border styles, in the order the border style gallery shows them:
	 * the gallery's selected position indexes this array.
	 */
	public static final int[] CELL_BORDER_IMAGE_IDS = {
		2130838787, 2130838783, 2130838780, 2130838775,
		2130838776, 2130838777, 2130838789, 2130838784
	};
}
