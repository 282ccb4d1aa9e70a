package com.tf.thinkdroid.calc.edit.action;

import android.app.ProgressDialog;

import com.seltatec.io.DocumentSession;
import com.tf.calc.filter.xlsx.write.CalcWorkbookExporter;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.filter.xls.CVXlsWriter;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the commands that write the document to a file (save, save as, the copy for another
 * device): the write itself runs on the editor's background handler through a {@link SaveTask},
 * under a progress dialog.
 */
public abstract class ActionBase extends CalcEditorAction {

	/** The document types written in the Excel 97-2003 format; every other type is written as .xlsx. */
	static final int TYPE_XLS = 201, TYPE_XLS_COPY = 252;

	private static ProgressDialog progress;

	/** The task of the last save this command started; null before the first. */
	protected SaveTask saveTask;

	/** The title of the command (a string resource; 0 for none). */
	protected final int titleID;

	public ActionBase(TFActivity activity, int actionID, int titleID, CalcCtrlBase[] controls) {
		super(activity, actionID, controls);
		this.titleID = titleID;
	}

	/**
	 * Writes the document of the editor to a file of a document type, in the background; the
	 * callback runs on the UI thread once it is written.
	 */
	protected final void saveAs(int docType, String filePath, Runnable onSaved) {
		CalcEditorActivity activity = getEditorActivity();
		cancelProgress();
		progress = ProgressDialog.show(activity, titleID != 0 ? activity.getText(titleID) : null, null, true, false);
		saveTask = new SaveTask(this);
		saveTask.start(docType, filePath, onSaved, false);
	}

	/** Writes a document to a file in the format of a document type. */
	static void saveDocument(CalcDocument doc, int docType, File file, DocumentSession session)
			throws IOException, ConversionException {
		OutputStream out = new FileOutputStream(file);
		try {
			if (docType == TYPE_XLS || docType == TYPE_XLS_COPY) {
				new CVXlsWriter(doc.getBook(), session).write(out);
			} else {
				new CalcWorkbookExporter(doc.getBook()).write(out);
			}
		} finally {
			out.close();
		}
	}

	/** Copies a file; false when it could not be read or written. */
	static boolean copyFile(File from, File to) {
		try {
			InputStream in = new FileInputStream(from);
			try {
				OutputStream out = new FileOutputStream(to);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Closes the progress dialog of a save, if one is shown. */
	static void cancelProgress() {
		if (progress != null) {
			if (progress.isShowing()) {
				progress.dismiss();
			}
			progress = null;
		}
	}
}
