package com.tf.thinkdroid.calc.action;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.provider.ShareProvider;
import com.tf.thinkdroid.pdf.export.PdfExportDocument;

import java.io.File;
import java.io.IOException;

/**
 * Hands the document on: as it is (the file, to the app the user picks), or as a PDF of all the
 * shown sheets (0) or of the current one (1), one A4 page per sheet with its used cells at 100%
 * from the top left, which is sent the same way.
 */
public class ExportHelper {

	/** A4 in points. */
	static final int PAGE_WIDTH = 595;
	static final int PAGE_HEIGHT = 842;

	private final CalcViewerActivity activity;

	public ExportHelper(CalcViewerActivity activity) {
		this.activity = activity;
	}

	/**
	 * @param which null to send the file, 0 all sheets as PDF, 1 the current sheet as PDF
	 * @param pageRangeType the kind of page range (pages as laid out)
	 */
	public void export(Integer which, Integer pageRangeType) {
		if (which == null) {
			new SendViaAction(activity, 0).action(new ActionContext());
			return;
		}
		CalcDocument book = activity.getBook();
		if (book == null) {
			return;
		}
		File pdf = new File(activity.getCacheDir(), "calc_export.pdf");
		try {
			writePdf(book, which.intValue() == 1, pdf);
		} catch (IOException e) {
			activity.showMessage(activity.getString(R.string.calc_save_failed), false);
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("application/pdf");
		send.putExtra(Intent.EXTRA_STREAM, ShareProvider.getUri(activity, pdf));
		try {
			activity.startActivity(Intent.createChooser(send, activity.getString(R.string.ts_share)));
		} catch (ActivityNotFoundException e) {
			activity.showMessage(activity.getString(R.string.ts_share), false);
		}
	}

	/** Writes the sheets (or the active one) to a PDF file. */
	void writePdf(CalcDocument book, boolean currentOnly, File file) throws IOException {
		PdfExportDocument pdf = new PdfExportDocument();
		try {
			for (int i = 0; i < book.getSheetCount(); i++) {
				CalcSheet sheet = book.getSheet(i);
				if (currentOnly ? i != book.getActiveSheetIndex() : sheet.isHidden()) {
					continue;
				}
				pdf.newPage(PAGE_WIDTH, PAGE_HEIGHT);
				SheetPrintAction.drawSheet(activity, pdf.getCanvas(), sheet, PAGE_WIDTH, PAGE_HEIGHT);
				pdf.endPage();
			}
			pdf.saveAsPdf(file.getAbsolutePath());
		} finally {
			pdf.finish();
		}
	}
}
