package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.tf.thinkdroid.common.app.Thumbnailable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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

	/** Saves the screen's thumbnail of the document it was opened with (its intent's URI). */
	public static boolean saveThumbnail(Activity activity, Thumbnailable source, int width, int height) {
		Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
		if (uri == null) {
			return false;
		}
		return save(activity.getContentResolver(), uri, source, width, height);
	}

	/** Saves the screen's thumbnail as the one of the file at the path (e.g. its backup copy). */
	public static boolean saveThumbnailFromPath(Activity activity, Thumbnailable source, String path, int width, int height) {
		if (path == null) {
			return false;
		}
		return save(activity.getContentResolver(), Uri.fromFile(new File(path)), source, width, height);
	}

	/** Forgets the saved thumbnail of the document, so that a new one is made. */
	public static void deleteThumbnail(ContentResolver resolver, Uri uri) {
		new File(StorageUtil.getThumbnailDir(resolver, uri), "thumbnail.png").delete();
	}

	private static boolean save(ContentResolver resolver, Uri uri, Thumbnailable source, int width, int height) {
		Bitmap bitmap = source.getThumbnail(width, height);
		if (bitmap == null) {
			return false;
		}
		File dir = new File(StorageUtil.getThumbnailDir(resolver, uri));
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, "thumbnail.png"));
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.w("ThumbnailUtils", "could not save the thumbnail of " + uri, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
}
