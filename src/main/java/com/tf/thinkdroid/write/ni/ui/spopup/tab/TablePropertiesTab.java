package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import com.tf.thinkdroid.R;

/**
 * The table properties tab of the editor's S-popup.
 */
public class TablePropertiesTab {

	/**
	 * The pictures of the cell border styles, in the order the border style gallery shows them:
	 * the gallery's selected position indexes this array.
	 */
	public static final int[] CELL_BORDER_IMAGE_IDS = {
		R.drawable.write_cell_border_single, R.drawable.write_cell_border_double, R.drawable.write_cell_border_style_4, R.drawable.write_cell_border_style_5,
		R.drawable.write_cell_border_style_6, R.drawable.write_cell_border_style_7, R.drawable.write_cell_border_style_18, R.drawable.write_cell_border_style_19
	};
}
