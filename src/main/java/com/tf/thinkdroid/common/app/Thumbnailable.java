package com.tf.thinkdroid.common.app;

import android.graphics.Bitmap;

/**
 * A screen that can draw a thumbnail of its document.
 */
public interface Thumbnailable {

	/** The thumbnail at the given size; null when there is none to give. */
	Bitmap getThumbnail(int width, int height);
}
