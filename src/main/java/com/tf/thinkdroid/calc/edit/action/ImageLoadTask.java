/*
 * Loads picked images on a worker thread, caps large ones at 2048 pixels on the longer side and
 * hands the results to the owning InsertPictureAction. Each URI is copied into a RoBinary tied to
 * the book's document session, and that copy is probed for its size. Only oversized images are
 * decoded, scaled, rotated and re-encoded. onPreExecute must run first, because it sets the
 * activity the loader reads and shows the owner's progressDialog, which onPostExecute later
 * cancels.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ImageLoadTask extends AsyncTask {
	/**
	 * Written on the UI thread in onPreExecute and read later on the worker thread.
	 */
	private CalcEditorActivity activity;
	final InsertPictureAction owner;

	protected ImageLoadTask(InsertPictureAction owner) {
		this.owner = owner;
	}

	private RoBinary wrapStream(InputStream iStream) throws IOException {
		return RoBinary.create(iStream, ActivityContextUtils.getContext(activity.getBook()).getDocumentSession(), null);
	}

	/**
	 * Returns null when there are no URIs or when any read fails, so one unreadable image drops
	 * the whole batch.
	 */
	private List loadScaledImages(Uri[] uris) {
		List<RoBinary> imageList = null;
		if (uris == null || uris.length == 0) {
			return imageList;
		}

		InputStream inStream = null;
		try {
			imageList = new ArrayList<RoBinary> ();
			for (Uri uri: uris) {
				inStream = activity.getContentResolver().openInputStream(uri);

				RoBinary imageRoBinary = wrapStream(inStream);
				// The source stream is closed as soon as it has been copied, and setting it to
				// null keeps the finally block from closing it a second time.
				inStream.close();
				inStream = null;

				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				// Decoding bounds only reads the dimensions without allocating pixels.
				bitmapOptions.inJustDecodeBounds = true;
				InputStream boundsStream = imageRoBinary.createInputStream();
				BitmapFactory.decodeStream(boundsStream, null, bitmapOptions);
				boundsStream.close();
				// If the data cannot be decoded, the sizes are -1, so resizing is skipped and the
				// original bytes are kept.
				int[] widthAndHeight = {bitmapOptions.outWidth, bitmapOptions.outHeight};

				if (widthAndHeight != null && (widthAndHeight[0] > 2048.0f || widthAndHeight[1] > 2048.0f)) {
					// need resize
					Bitmap resizeBitmap = null;
					float newWidth = -1, newHeight = -1;

					InputStream pixelStream = imageRoBinary.createInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(pixelStream);
					pixelStream.close();
					float oriWidth = bitmap.getWidth(), oriHeight = bitmap.getHeight();
					if (oriWidth > 2048.0f || oriHeight > 2048.0f) {
						// Wider than tall fits the width, otherwise the height. For example,
						// 4000x2000 becomes 2048x1024.
						if (oriWidth > oriHeight) {
							newWidth = 2048.0f;
							newHeight = 2048.0f * oriHeight / oriWidth;
						} else {
							newHeight = 2048.0f;
							newWidth = 2048.0f * oriWidth / oriHeight;
						}

						resizeBitmap = bitmap;
					}

					if (resizeBitmap != null) {
						// The owner's rotation is applied only on this resize path; images within
						// the cap keep their bytes unchanged.
						int rotation = Math.round((float) owner.getImageRotation(imageRoBinary.getFilePath()));
						int finalWidth = Math.round(newWidth);
						int finalHeight = Math.round(newHeight);

						int width = resizeBitmap.getWidth();
						int height = resizeBitmap.getHeight();
						Matrix matrix = new Matrix();
						// For example, 4000x2000 scaled to 2048x1024 gives a factor of 0.512 on
						// both axes.
						float scaleWidth = ((float) finalWidth / (float) width);
						float scaleHeight = ((float) finalHeight / (float) height);
						matrix.setScale(scaleWidth, scaleHeight);
						matrix.postRotate((float) rotation);
						// With a 90-degree rotation, that example comes out as a 1024x2048 bitmap.
						bitmap = Bitmap.createBitmap(resizeBitmap, 0, 0, width, height, matrix, true);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The result is re-encoded as JPEG at quality 100 whatever the source
						// format was, then wrapped in a new RoBinary.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						InputStream resizeInStream = new ByteArrayInputStream(baos.toByteArray());

						imageRoBinary = wrapStream(resizeInStream);
						resizeInStream.close();
					}
				}

                imageList.add(imageRoBinary);
			}
		} catch (IOException ioe) {
			// Any IOException discards the images already read.
			imageList = null;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
		}
		return imageList;
	}

	/**
	 *
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	protected final Object doInBackground(Object[] params) {
		// The params are the picked URIs, and insertion happens on this worker thread only when at
		// least one image loaded.
		List<RoBinary> bins = loadScaledImages((Uri[]) params);
		if (bins != null && bins.size() > 0) {
			owner.insertBinaries(bins);
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	/**
	 *
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	protected final void onPostExecute(Object result) {
		// This relies on onPreExecute having created the dialog, and the result flag is not read
		// here.
		if (owner.progressDialog.isShowing()) {
			owner.progressDialog.cancel();
		}
	}

	/**
	 *
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	protected final void onPreExecute() {
		activity = owner.getEditorActivity();
		if (owner.progressDialog == null) {
			owner.createProgressDialog();
		}
		if (!owner.progressDialog.isShowing()) {
			owner.progressDialog.show();
		}
	}
}
