/*
 * Starts sharing of the viewed document as images or as a PDF. Each export method sets up the one
 * progress dialog, builds output paths under the export directory from the document's file name,
 * and starts an exporter task with a Handler listener attached. Image exporters start their own
 * share intents, while PdfExporter calls back into sendResultFile. The running tasks are kept in
 * imageExporter and pdfExporter.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.concurrent.ExportTask;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.File;

public class WriteViewerShareHandler {

	AbstractWriteActivity activity;
	
	ProgressDialog mProgressDialog;
	
	ExportTask imageExporter;
	PdfExporter pdfExporter;
	
	public WriteViewerShareHandler(AbstractWriteActivity activity) {
		this.activity = activity;
		
		// Created once and reused by both export methods; being cancelable lets the user dismiss
		// it.
		mProgressDialog = new ExportProgressDialog(this, activity, activity);
		mProgressDialog.setCancelable(true);
	}

	public void exportImage(boolean exportMultipleFile, boolean toHD) {
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		String strExporting = activity.getString(R.string.HTML_DLG_EXPORTING);		
		mProgressDialog.setMessage(strExporting);
		
		
		// create file path
		final String dirPath = StorageUtil.getExportDirectory();
		final String srName = activity.getFileName();
		
		// true shares one image per page; false bundles all pages into a single zip.
		if(exportMultipleFile) {
			imageExporter = new IndividualImageExporter(this);
			imageExporter.addListener(new Handler(this,false));
			imageExporter.execute(activity, toHD, dirPath);
		} else {
			// For example, "report.docx" becomes "report.zip"; the name must contain a dot,
			// otherwise substring throws.
			String zipFileName = srName.substring(0, srName.lastIndexOf(".")) + ".zip";
			final String zipPath = dirPath + zipFileName;
			imageExporter = new ImagesZipExporter(this);
			imageExporter.addListener(new Handler(this,false));
			// The argument order must match ImagesZipExporter's parameter indexes 0 to 3.
			imageExporter.execute(activity, toHD, dirPath, zipPath);
		}
	}

	public void exportPDF() {
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		String srName = activity.getFileName();
		String strExporting = activity.getString(R.string.HTML_DLG_EXPORTING);
		// For example, "report.docx" becomes "report.pdf", and the dialog shows "'report.pdf' "
		// followed by the exporting text.
		srName = srName.substring(0, srName.lastIndexOf(".")) + ".pdf";
		
		mProgressDialog.setMessage("'" + srName + "' " + strExporting);
		
		String path = StorageUtil.getExportDirectory() + File.separator + srName;
		
		pdfExporter = new PdfExporter(this, activity);
		pdfExporter.addListener(new Handler(this,false));
		pdfExporter.execute(activity, path);
	}

	/**
	 * Called by PdfExporter after a successful save; it wraps the path in a file Uri and starts a
	 * share intent, printing any exception instead of throwing it.
	 */
	protected void sendResultFile(String fileName, String path) {
		final File f = new File(path);
		final Uri file = Uri.fromFile(f);
		
		try {
			Intent viewFileIntent = IntentUtils.createShareIntent(activity, file, fileName);
			IntentUtils.startActivityIfAvailable(activity, viewFileIntent);

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
