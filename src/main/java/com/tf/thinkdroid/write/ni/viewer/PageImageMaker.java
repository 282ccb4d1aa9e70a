package com.tf.thinkdroid.write.ni.viewer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.seltatec.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Draws pages of a document into PNG files of a directory, one file a page, for an image export.
 */
class PageImageMaker {

	private static final String TAG = "PageImageMaker";

	/** an HD image is drawn at twice the page size */
	private static final float HD_SCALE = 2.0F;

	/** longest side of an image, so a large page still fits in memory */
	private static final int MAX_SIDE = 4096;

	private final ImageExporter task;
	private final AbstractWriteActivity activity;
	private final WriteInterface writeInterface;
	private final int docId;
	private final boolean isHD;
	private final String dirPath;

	PageImageMaker(ImageExporter task, AbstractWriteActivity activity, WriteInterface writeInterface,
			int docId, boolean isHD, String dirPath) {
		this.task = task;
		this.activity = activity;
		this.writeInterface = writeInterface;
		this.docId = docId;
		this.isHD = isHD;
		this.dirPath = dirPath;
	}

	/**
	 * Draws the pages from start (inclusive) to end (exclusive) and adds their files to files.
	 *
	 * @return true when every page was written; false on a failure or a cancel
	 */
	boolean make(int start, int end, ArrayList<File> files) {
		File dir = new File(dirPath);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Log.w(TAG, "cannot make " + dirPath);
			return false;
		}
		String baseName = activity.getFileName();
		if (baseName == null || baseName.length() == 0) {
			baseName = "write";
		} else if (baseName.lastIndexOf('.') > 0) {
			baseName = baseName.substring(0, baseName.lastIndexOf('.'));
		}

		Bounds bounds = new Bounds();
		for (int page = start; page < end; page++) {
			if (task.isCancelled()) {
				return false;
			}
			if (!writeInterface.getPageBounds(docId, page, bounds)
					|| bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
				Log.w(TAG, "no bounds for page " + page);
				return false;
			}
			float scale = isHD ? HD_SCALE : 1.0F;
			float longest = Math.max(bounds.getWidth(), bounds.getHeight()) * scale;
			if (longest > MAX_SIDE) {
				scale = scale * MAX_SIDE / longest;
			}
			int width = Math.max(1, Math.round(bounds.getWidth() * scale));
			int height = Math.max(1, Math.round(bounds.getHeight() * scale));

			Bitmap bitmap;
			try {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				Log.w(TAG, "no memory for page " + page, e);
				return false;
			}
			try {
				// pages are drawn on white paper
				bitmap.eraseColor(Color.WHITE);
				writeInterface.drawPage(docId, bitmap, page, scale, 0);

				File file = new File(dir, baseName + "_" + (page + 1) + ".png");
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						return false;
					}
				} catch (IOException e) {
					Log.w(TAG, e.getMessage(), e);
					return false;
				} finally {
					IoUtils.closeQuietly(out);
				}
				files.add(file);
			} finally {
				bitmap.recycle();
			}
			task.onPageMade(page - start + 1, end - start);
		}
		return !task.isCancelled();
	}
}
