package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

import java.util.ArrayList;

/**
 * A grid of choices in a popup page (shape styles, picture styles...): a touch on an entry runs
 * the item's action with the entry's index.
 */
public class GridItem extends PopupItem {

	public GridItem(Context context, ArrayList items, int numColumns, int id) {
		super(context, items, numColumns, id, false);
	}
}
