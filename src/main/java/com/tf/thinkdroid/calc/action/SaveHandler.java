package com.tf.thinkdroid.calc.action;

import java.io.File;
import java.io.IOException;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;

/**
 * Saves the screen's document to the file the user picked in the save-as chooser, in the format
 * of the file's extension: a PDF of the shown sheets, else an Excel workbook (.xlsx).
 */
public class SaveHandler {

	/** Set when the chooser's answer is to be saved as soon as the paths are known. */
	public boolean pendingSave;

	private final CalcViewerActivity activity;
	private String directory;
	private String filePath;

	public SaveHandler(CalcViewerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Takes the chooser's answer (the folder, and the file's path; a name alone goes into the
	 * folder) and, with a save pending, writes the document there.
	 */
	public void setPaths(String directory, String filePath) {
		this.directory = directory;
		this.filePath = filePath;
		if (pendingSave) {
			pendingSave = false;
			save();
		}
	}

	/** Writes the document to the path; tells the user when it could not be written. */
	private boolean save() {
		CalcDocument book = activity.getBook();
		if (book == null || filePath == null) {
			return false;
		}
		File target = new File(filePath);
		if (!target.isAbsolute() && directory != null) {
			target = new File(directory, filePath);
		}
		try {
			if (target.getName().toLowerCase().endsWith(".pdf")) {
				new ExportHelper(activity).writePdf(book, false, target);
			} else {
				SaveAsAction.save(book, target);
			}
			return true;
		} catch (IOException e) {
			activity.showMessage(activity.getString(R.string.calc_save_failed), false);
			return false;
		}
	}
}
