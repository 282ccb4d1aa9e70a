package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

/**
 * The decrease or increase button at an end of a composite stepper row whose gallery shows
 * pictures of its values (the shape tab's line width row).
 */
public class CheckImageItem extends BooleanItem {

	public CheckImageItem(Context context, int id, boolean increase) {
		super(context, id, increase);
	}
}
