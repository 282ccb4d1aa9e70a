package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

/**
 * The header of a section of a popup page, its title given by a string resource.
 */
public class HeaderItem extends LabelItem {

	public HeaderItem(Context context, int titleResId, int id) {
		super(context, context.getResources().getString(titleResId), id);
	}
}
