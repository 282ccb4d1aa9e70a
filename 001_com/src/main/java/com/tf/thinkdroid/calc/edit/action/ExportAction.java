package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.io.File;

/**
 * Writes a copy of the document under a name and format the user picks (an Excel workbook,
 * .xlsx, or the Excel 97-2003 format, .xls), in the folder of the document's file (the
 * application's folder for a new document), through the save task, which then keeps the document
 * under that file.
 */
public final class ExportAction extends ActionBase {

	private static final String[] FORMATS = { "xlsx", "xls" };

	public ExportAction(TFActivity activity, int actionID, int titleID, ActionController controller) {
		super(activity, actionID, titleID, new CalcCtrlBase[] { controller.get(ActionController.SHEETS_LOADED) });
	}

	@Override
	protected void doIt(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		CalcDocument book = activity.getBook();
		if (book == null) {
			return;
		}
		ActivityContextUtils documentContext = ActivityContextUtils.of(book);
		String path = documentContext == null ? null : documentContext.getFilePath();
		final File folder = path != null && new File(path).getParentFile() != null ? new File(path).getParentFile()
				: activity.getFilesDir();
		String base = path == null ? "book" : new File(path).getName().replaceFirst("\\.[^.]*$", "");
		final EditText field = new EditText(activity);
		field.setSingleLine(true);
		field.setText(base);
		final int[] format = new int[1];
		new AlertDialog.Builder(activity).setTitle(SheetEdits.text(activity, titleID)).setView(field)
				.setSingleChoiceItems(FORMATS, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						format[0] = which;
					}
				}).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name = field.getText().toString().trim();
						if (name.length() == 0) {
							return;
						}
						File target = new File(folder, name + "." + FORMATS[format[0]]);
						saveAs(format[0] == 1 ? TYPE_XLS : 0, target.getAbsolutePath(), null);
					}
				}).show();
	}
}
