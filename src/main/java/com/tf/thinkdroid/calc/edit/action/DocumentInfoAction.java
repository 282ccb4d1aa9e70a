/*
 * Builds a plain-text summary of the open book and shows it in a dialog with only an OK button.
 * Nothing is shown when there is no book. The summary lists the file name and folder, then the
 * size in bytes and the last change in the device's date and time formats, and ends with the sheet
 * count.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.text.format.DateFormat;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.io.File;
import java.util.Date;

/**
 * Shows the document's information: its name, folder, size and last change of its file (none
 * for a new document), and its count of sheets.
 */
public final class DocumentInfoAction extends CalcEditorAction {

	public DocumentInfoAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		CalcDocument book = activity.getBook();
		if (book == null) {
			return;
		}
		new AlertDialog.Builder(activity).setMessage(describe(activity, book))
				.setPositiveButton(android.R.string.ok, null).show();
	}

	static String describe(CalcEditorActivity activity, CalcDocument book) {
		StringBuilder text = new StringBuilder();
		ActivityContextUtils context = ActivityContextUtils.of(book);
		// Without an activity context or file path only the sheet line appears, for example "3
		// sheets".
		String path = context == null ? null : context.getFilePath();
		File file = path == null ? null : new File(path);
		if (file != null) {
			text.append(file.getName()).append('\n');
			if (file.getParent() != null) {
				text.append(file.getParent()).append('\n');
			}
			// A file missing on disk still gives its name and folder, but no size or date.
			if (file.exists()) {
				text.append(file.length()).append(" bytes\n");
				Date modified = new Date(file.lastModified());
				text.append(DateFormat.getDateFormat(activity).format(modified)).append(' ')
						.append(DateFormat.getTimeFormat(activity).format(modified)).append('\n');
			}
		}
		// The singular is used only for exactly one sheet, so zero gives "0 sheets".
		text.append(book.getSheetCount()).append(book.getSheetCount() == 1 ? " sheet" : " sheets");
		return text.toString();
	}
}
