package com.tf.thinkdroid.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;

import java.io.InputStream;

/**
 * Reads pictures held in binaries: their size without decoding them, and a decoded copy that fits
 * a box.
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * Fills size with the picture's width and height in pixels (0, 0 when it is no picture the
	 * platform decodes) and returns it.
	 */
	public static int[] getBitmapSize(RoBinary binary, int[] size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(binary, options);
		size[0] = Math.max(options.outWidth, 0);
		size[1] = Math.max(options.outHeight, 0);
		return size;
	}

	/** The same as {@link #getBitmapSize}. */
	public static int[] readImageSize(RoBinary binary, int[] size) {
		return getBitmapSize(binary, size);
	}

	/**
	 * The picture decoded to fit maxWidth x maxHeight with its proportions kept (never enlarged);
	 * null when it cannot be decoded.
	 */
	public static Bitmap decodeScaled(RoBinary binary, int maxWidth, int maxHeight) {
		int[] size = getBitmapSize(binary, new int[2]);
		if (size[0] <= 0 || size[1] <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		int sample = 1;
		while (size[0] / (sample * 2) >= maxWidth || size[1] / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		Bitmap bitmap = decode(binary, options);
		if (bitmap == null) {
			return null;
		}
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (ratio >= 1f) {
			return bitmap;
		}
		int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	private static Bitmap decode(RoBinary binary, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = binary.openStream();
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			IoUtils.closeQuietly(in);
		}
	}
}
