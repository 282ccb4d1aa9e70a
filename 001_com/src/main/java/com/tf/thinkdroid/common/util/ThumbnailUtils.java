package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * The thumbnails the editors save of the documents they close (thumbnail.png in StorageUtil.getThumbnailDir).
 */
public final class ThumbnailUtils {

	public static boolean hasThumbnail(ContentResolver resolver, Uri uri) {
		return new File(StorageUtil.getThumbnailDir(resolver, uri), "thumbnail.png").isFile();
	}

	/** The saved thumbnail scaled to the given width, null when there is none. */
	public static Bitmap loadThumbnail(ContentResolver resolver, Uri uri, int width) {
		String path = new File(StorageUtil.getThumbnailDir(resolver, uri), "thumbnail.png").getPath();
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
