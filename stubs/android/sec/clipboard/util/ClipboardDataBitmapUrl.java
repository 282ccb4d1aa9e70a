/*
 * Stands in for the device maker's clipboard SDK (android.sec.clipboard, outside code that no
 * registry serves): only the members the program calls. The "clipboardEx" service itself is not
 * on this host, so getSystemService gives null for it and the program leaves the clipboard alone.
 */
package android.sec.clipboard.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ClipboardDataBitmapUrl {

	/** A picture on the web: this stand-in fetches nothing and gives null. */
	public static Bitmap downloadSimpleBitmap(String url, int width, int height) {
		return null;
	}

	/** The picture in the file, scaled down to about the given size. */
	public static Bitmap getFilePathBitmap(String path, int width, int height) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		int sample = 1;
		while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
