package com.tf.thinkdroid.show.doc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import com.tf.thinkdroid.common.concurrent.ExportTask;
import com.tf.thinkdroid.show.ShowActivity;

import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes the shown slides of an open presentation to a PDF file for printing, one page a slide at
 * the slide's size in points. Executed with the screen and the PDF's path; its result is null when
 * the file is written, else the Throwable that stopped it.
 */
public final class PrintTask extends ExportTask {

	@Override
	protected Object doInBackground(Object... params) {
		ShowActivity activity = (ShowActivity) params[0];
		String printPath = (String) params[1];
		DocumentHolder holder = activity.getSlideShowModel().getDocumentRef().holder;
		PdfDocument pdf = new PdfDocument();
		try {
			Dimension size = holder.getSlideSize(1f);
			int count = holder.getSlideCount();
			int pageNumber = 0;
			for (int i = 0; i < count && !isCancelled(); i++) {
				if (holder.getSlide(i).isHidden()) {
					continue;
				}
				holder.ensureSlide(i);
				Bitmap bitmap = activity.createSlideBitmap(i, Integer.valueOf(size.width), Integer.valueOf(size.height));
				PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(size.width, size.height, ++pageNumber).create());
				Canvas canvas = page.getCanvas();
				if (bitmap != null) {
					canvas.drawBitmap(bitmap, null, new Rect(0, 0, size.width, size.height), null);
					bitmap.recycle();
				}
				pdf.finishPage(page);
				publishProgress(Integer.valueOf(i + 1), Integer.valueOf(count));
			}
			OutputStream out = new FileOutputStream(printPath);
			try {
				pdf.writeTo(out);
			} finally {
				out.close();
			}
			return null;
		} catch (Throwable t) {
			return t;
		} finally {
			pdf.close();
		}
	}
}
