package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;

/**
 * A tab whose page keeps its own size: a tabbed content with one no longer sizes itself to its
 * pages.
 */
public class FixedSizeTabItem extends ContainerItem {

	public FixedSizeTabItem(Context context) {
		super(context);
	}
}
