package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * One picture or video of the device's media store: its content URI, the file it stands in, its
 * type and when it was taken.
 */
public final class ImageEntry {
	private final ContentResolver resolver;
	private final Uri uri;
	private final String dataPath;
	private final String mimeType;
	final long dateTaken;

	ImageEntry(ContentResolver resolver, Uri uri, String dataPath, String mimeType, long dateTaken) {
		this.resolver = resolver;
		this.uri = uri;
		this.dataPath = dataPath;
		this.mimeType = mimeType;
		this.dateTaken = dateTaken;
	}

	public Uri getUri() {
		return uri;
	}

	/** The file of the entry; an empty path when the store does not tell it. */
	public String getDataPath() {
		return dataPath != null ? dataPath : "";
	}

	public String getMimeType() {
		return mimeType;
	}

	/**
	 * The picture, read at the smallest power-of-two reduction that keeps its shorter side at
	 * minSideLength or more and its pixels at maxNumOfPixels or less; null for a video or when it
	 * cannot be read.
	 */
	public Bitmap decodeBitmap(int minSideLength, int maxNumOfPixels) {
		if (ImageManager.isVideo(this)) {
			return null;
		}
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			decode(bounds);
			int sample = 1;
			if (bounds.outWidth > 0 && bounds.outHeight > 0) {
				int w = bounds.outWidth;
				int h = bounds.outHeight;
				while (Math.min(w, h) / (sample * 2) >= minSideLength
						&& (long) (w / sample) * (h / sample) > maxNumOfPixels) {
					sample *= 2;
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return decode(options);
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		}
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException {
		InputStream in = resolver.openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
