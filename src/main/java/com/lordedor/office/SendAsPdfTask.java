/*
 * Runs off the main thread in doInBackground, which lists every page from 0 to the count minus one
 * and writes them to a cache file through writePdf. onPostExecute then runs on the UI thread and
 * opens the share screen with a ShareProvider URI for that file. A write failure returns null,
 * which skips sharing. writePdf is static so that HwpPrintAction can reuse it.
 */
package com.lordedor.office;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.tf.thinkdroid.common.provider.ShareProvider;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.pdf.export.PdfExportDocument;

import java.io.File;
import java.io.IOException;

/**
 * Writes the shown document's pages as a PDF (named after the document, in the cache folder) and
 * hands it to the share screen.
 */
class SendAsPdfTask extends AsyncTask<Void, Void, File> {
	private final Activity activity;
	private final LordedorOfficeEngineView view;
	private final String title;

	SendAsPdfTask(Activity activity, LordedorOfficeEngineView view, String title) {
		this.activity = activity;
		this.view = view;
		this.title = title;
	}

	/** Writes the pages, each A4 wide (in points) and as high as the page's shape. */
	static void writePdf(LordedorOfficeEngine engine, Iterable<Integer> pages, String path) throws IOException {
		PdfExportDocument pdf = new PdfExportDocument();
		try {
			for (int page : pages) {
				int width = 595;
				// The float cast keeps the ratio from being cut by integer division. For a 210 by
				// 297 page, 595 * 297 / 210 = 841.5, which rounds to 842.
				int height = Math.round(width * (float) engine.getPageHeight(page) / engine.getPageWidth(page));
				pdf.newPage(width, height);
				engine.drawPreviewPage(pdf.getCanvas(), page, 0, 0, width, height);
				pdf.endPage();
			}
			pdf.saveAsPdf(path);
		} finally {
			// Placed in finally so the document is released even when drawing or saving throws.
			pdf.finish();
		}
	}

	@Override
	protected File doInBackground(Void... params) {
		// The extension is dropped only when a dot comes after the first character: "report.hwp"
		// becomes "report" and "a.b.hwp" becomes "a.b", but ".hwp" stays whole and gives
		// ".hwp.pdf".
		String name = title.lastIndexOf('.') > 0 ? title.substring(0, title.lastIndexOf('.')) : title;
		File file = new File(activity.getCacheDir(), name + ".pdf");
		java.util.List<Integer> pages = new java.util.ArrayList<Integer>();
		for (int i = 0; i < view.getNumberOfPages(); i++) {
			pages.add(i);
		}
		try {
			writePdf(view.getEngine(), pages, file.getAbsolutePath());
			return file;
		} catch (IOException e) {
			Log.w("SendAsPdfTask", "could not write " + file, e);
			// A null result tells onPostExecute that there is nothing to share.
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file != null) {
			activity.startActivity(IntentUtils.createShareIntent(activity, ShareProvider.getUri(activity, file), title));
		}
	}
}
