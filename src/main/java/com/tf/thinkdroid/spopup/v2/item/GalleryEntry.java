package com.tf.thinkdroid.spopup.v2.item;

import android.graphics.Bitmap;

import com.tf.thinkdroid.spopup.v2.item.gallery.ImageList;

/**
 * A folder of the gallery: its type, bucket, title, its pictures and videos, its icon once rendered,
 * and whether it lies on a removable storage.
 */
final class GalleryEntry {
	final int type;
	final String bucketId;
	final String title;
	final ImageList images;
	Bitmap thumbnail;
	boolean external;

	GalleryEntry(int type, String bucketId, String title, ImageList images) {
		this.type = type;
		this.bucketId = bucketId;
		this.title = title;
		this.images = images;
	}
}
