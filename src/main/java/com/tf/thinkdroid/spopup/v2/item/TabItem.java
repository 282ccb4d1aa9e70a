package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

/**
 * A tab of a popup's tab row (e.g. the shape or the chart tab of the format page).
 */
public class TabItem extends SubTabItem {

	public TabItem(Context context, String title, int iconId, int id) {
		super(context, title, iconId, id);
	}
}
