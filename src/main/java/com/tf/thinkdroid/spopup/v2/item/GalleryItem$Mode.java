package com.tf.thinkdroid.spopup.v2.item;

/**
 * How a gallery item picks: one entry, or several.
 */
public enum GalleryItem$Mode {
	SINGLE,
	MULTI
}
