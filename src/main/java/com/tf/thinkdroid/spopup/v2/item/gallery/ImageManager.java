package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the pictures and videos of the device's media store for the gallery popup.
 */
public final class ImageManager {
	/** Inclusion flags of makeImageList. */
	public static final int INCLUDE_IMAGES = 1;
	public static final int INCLUDE_VIDEOS = 4;

	/** Sort orders of makeImageList, by the date taken. */
	public static final int SORT_ASCENDING = 1;
	public static final int SORT_DESCENDING = 2;

	static final String COLUMN_ID = MediaStore.MediaColumns._ID;
	static final String COLUMN_DATA = MediaStore.MediaColumns.DATA;
	static final String COLUMN_MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE;
	static final String COLUMN_DATE_TAKEN = MediaStore.MediaColumns.DATE_TAKEN;
	static final String COLUMN_BUCKET_ID = MediaStore.MediaColumns.BUCKET_ID;
	static final String COLUMN_BUCKET_NAME = MediaStore.MediaColumns.BUCKET_DISPLAY_NAME;

	private static final String[] PROJECTION = { COLUMN_ID, COLUMN_DATA, COLUMN_MIME_TYPE, COLUMN_DATE_TAKEN,
			COLUMN_BUCKET_ID, COLUMN_BUCKET_NAME };

	/** The bucket of the camera's folder (DCIM/Camera of the primary storage). */
	public static String DEFAULT_BUCKET_ID = cameraBucketId();

	private ImageManager() {
	}

	public static void init() {
		DEFAULT_BUCKET_ID = cameraBucketId();
	}

	private static String cameraBucketId() {
		String cameraPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
		return String.valueOf(cameraPath.toLowerCase().hashCode());
	}

	/**
	 * The pictures (inclusion bit 1) and videos (bit 4) of the location, of one bucket or of all
	 * when bucketId is null, ordered by the date taken.
	 */
	public static ImageList makeImageList(ContentResolver resolver, ImageManager$DataLocation location, int inclusion,
			int sort, String bucketId) {
		ImageList list = new ImageList();
		if (location == ImageManager$DataLocation.NONE) {
			return list;
		}
		ArrayList<Uri> tables = new ArrayList<Uri>();
		boolean internal = location == ImageManager$DataLocation.INTERNAL || location == ImageManager$DataLocation.ALL;
		boolean external = location == ImageManager$DataLocation.EXTERNAL || location == ImageManager$DataLocation.ALL;
		if ((inclusion & INCLUDE_IMAGES) != 0) {
			if (external) {
				tables.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			if (internal) {
				tables.add(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			}
		}
		if ((inclusion & INCLUDE_VIDEOS) != 0) {
			if (external) {
				tables.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			}
			if (internal) {
				tables.add(MediaStore.Video.Media.INTERNAL_CONTENT_URI);
			}
		}
		String selection = bucketId != null ? COLUMN_BUCKET_ID + " = ?" : null;
		String[] args = bucketId != null ? new String[] { bucketId } : null;
		for (Uri table : tables) {
			Cursor cursor;
			try {
				cursor = resolver.query(table, PROJECTION, selection, args, null);
			} catch (RuntimeException e) {
				cursor = null;
			}
			list.addCursor(resolver, table, cursor);
		}
		list.sort(sort);
		return list;
	}

	public static ImageList makeEmptyImageList() {
		return new ImageList();
	}

	public static boolean isVideo(ImageEntry image) {
		return image != null && image.getMimeType() != null && image.getMimeType().startsWith("video/");
	}

	/** Lets the media store's observers know its lists may have changed. */
	public static void refresh(ContentResolver resolver) {
		resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
		resolver.notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
	}

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
