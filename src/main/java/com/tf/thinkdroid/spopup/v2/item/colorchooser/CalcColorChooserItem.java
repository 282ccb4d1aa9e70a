package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;

import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;

/**
 * The spreadsheet editor's colour chooser (font, fill and border colours of cells): the standard
 * colours with the automatic ("no colour") choice.
 */
public class CalcColorChooserItem extends ColorChooserItem {

	public CalcColorChooserItem(Context context, int id) {
		super(context, id, true, true);
	}
}
