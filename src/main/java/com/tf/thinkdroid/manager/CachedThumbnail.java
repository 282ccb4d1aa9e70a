/*
 * Holds a cached thumbnail bitmap and the timestamp that staleness checks compare against.
 */
package com.tf.thinkdroid.manager;

import android.graphics.Bitmap;

final class CachedThumbnail {
	public Bitmap bitmap;
	public long timestamp;

	public CachedThumbnail(Bitmap bitmap, long timestamp) {
		this.bitmap = bitmap;
		this.timestamp = timestamp;
	}
}
