package com.tf.thinkdroid.show.view.animation;

import android.graphics.Bitmap;

/**
 * A picture the hyperlink screen draws at a point.
 */
final class Entry {

	Bitmap bitmap;

	float x;

	float y;
}
