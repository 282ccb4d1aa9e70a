package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

/**
 * The font row of a popup: the name of the selection's font (the item's value); touching it runs
 * the item's action, which opens the list of the font families.
 */
public class FontFamilyItem extends TextItem {

	/**
	 * @param familyNames the font families of the machine, listed by the font page the row opens
	 */
	public FontFamilyItem(Context context, String[] familyNames, boolean showButton, int id, String title) {
		super(context, title, showButton, id, title);
	}

	@Override
	public void setSelected(Object value) {
		super.setSelected(value);
		if (value instanceof CharSequence) {
			// kept for the row made later, which shows the text
			text = value.toString();
		}
		if (textView != null) {
			textView.setText(value instanceof CharSequence ? (CharSequence) value : text);
		}
	}
}
