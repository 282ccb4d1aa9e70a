package com.tf.thinkdroid.spopup.v2.item;

import android.net.Uri;

import com.tf.thinkdroid.spopup.v2.item.gallery.ImageEntry;

/**
 * A cell of an opened folder: a picture or video (with its URI), or, without an image, the cell
 * that leads back to the folders. It is checked while several are picked.
 */
final class ImageItem {
	final int type;
	final String bucketId;
	final String title;
	final ImageEntry image;
	final Uri uri;
	boolean checked;

	ImageItem(int type, String bucketId, String title, ImageEntry image) {
		this.type = type;
		this.bucketId = bucketId;
		this.title = title;
		this.image = image;
		this.uri = image != null ? image.getUri() : null;
	}
}
