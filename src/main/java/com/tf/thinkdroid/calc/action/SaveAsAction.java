/*
 * Asks for a file name in an alert prefilled from the current name and, on OK, writes the whole
 * document as .xlsx into the chosen folder. It then reports to the viewer's status handler:
 * success with the absolute path, or failure with -1 and no path. The folder and default name are
 * worked out before the dialog opens, and the write itself runs in the button's click handler.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import com.tf.calc.filter.xlsx.write.CalcWorkbookExporter;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.common.app.ActionContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a copy of the document as an Excel workbook (.xlsx) under a name the user gives, in the
 * folder of the document's file (the context's "thinkdroid.action.data" and
 * "thinkdroid.action.filename"). The save manager is told the outcome.
 */
public class SaveAsAction extends CalcControlledDialog {

	public SaveAsAction(CalcViewerActivity activity, int actionId, ActionController controller) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(final ActionContext context) {
		final CalcViewerActivity viewer = getViewer();
		final CalcDocument book = viewer.getBook();
		if (book == null) {
			return;
		}
		Object data = context.get("thinkdroid.action.data");
		ActivityContextUtils documentContext = ActivityContextUtils.of(book);
		// The folder comes from the document's own file path first, then from the path of a Uri
		// passed as action data, and otherwise from the app's private files folder.
		String path = documentContext != null ? documentContext.getFilePath() : null;
		if (path == null && data instanceof Uri) {
			path = ((Uri) data).getPath();
		}
		final File folder = path != null ? new File(path).getParentFile() : viewer.getFilesDir();
		Object name = context.get("thinkdroid.action.filename");
		// Only the last extension is stripped: "q1.report.xls" becomes "q1.report", prefilled as
		// "q1.report_copy".
		String base = name == null ? "book" : name.toString().replaceFirst("\\.[^.]*$", "");
		final EditText field = new EditText(viewer);
		field.setSingleLine(true);
		field.setText(base + "_copy");
		new AlertDialog.Builder(viewer).setTitle(R.string.calc_save).setView(field)
				.setNegativeButton(R.string.calc_cancel, null)
				.setPositiveButton(R.string.calc_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Surrounding blanks are dropped and .xlsx is always appended, so typing
						// "summary" writes summary.xlsx.
						File target = new File(folder, field.getText().toString().trim() + ".xlsx");
						try {
							save(book, target);
							viewer.getStatusHandler().performAction(SaveAsAction.this, context, Activity.RESULT_OK,
									target.getAbsolutePath());
						} catch (IOException e) {
							viewer.showMessage(viewer.getString(R.string.calc_save_failed), false);
							viewer.getStatusHandler().performAction(SaveAsAction.this, context, -1, null);
						}
					}
				}).show();
	}

	/** Writes the document to the file as .xlsx. */
	static void save(CalcDocument book, File target) throws IOException {
		// The stream is closed in finally even when the export fails, and the IOException still
		// reaches the caller, which shows the failure message.
		OutputStream out = new FileOutputStream(target);
		try {
			new CalcWorkbookExporter(book.getBook()).write(out);
		} finally {
			out.close();
		}
	}
}
