package com.tf.common.framework.commonaction;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.seltatec.document.SaveResult;
import com.tf.common.api.DocumentApi;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Saves the screen's document through the screen's save delegator: to its own file, or, for a
 * save as ("action.save.saveas" or the save-as option), a new document or one that cannot be
 * written where it is, to a name the user gives in the folder of the last save. The screen's save
 * manager is told the outcome.
 */
public abstract class DocumentSaveAction extends ActionEventUtils {

	static final String EXTRA_SAVE_AS = "action.save.saveas";

	/** The extension of a new document's file (the spreadsheet editor's workbook). */
	static final String DEFAULT_EXTENSION = ".xlsx";

	public DocumentSaveAction(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	/** Stores the screen's thumbnail of the saved document; screens with thumbnails say how. */
	protected void saveThumbnail(DocumentApi documentApi) {
	}

	@Override
	protected void doIt(final ActionContext context) {
		final TFActivity activity = (TFActivity) getActivity();
		final CommonActionDelegator delegator = activity.getSaveDelegator();
		if (delegator == null || delegator.checkPreCondition(activity) != 1) {
			activity.getStatusHandler().performAction(this, context, -1, null);
			return;
		}
		ActivityContextUtils document = activity.getDocumentContext();
		String path = document == null ? null : document.getFilePath();
		boolean saveAs = Boolean.TRUE.equals(context.get(EXTRA_SAVE_AS)) || SaveOptions.isShowSaveAsDialog(context)
				|| path == null || document.isNewDocument() || document.isTemporary() || document.isReadOnly();
		if (!saveAs) {
			File file = new File(path);
			save(activity, delegator, context, file.getParent() + File.separator, file.getName());
			return;
		}
		final String directory = withSeparator(delegator.getRecentDirectory());
		String base = document == null || document.getBaseName() == null ? "Untitled" : document.getBaseName();
		int dot = path == null ? -1 : path.lastIndexOf('.');
		String name = base + (path != null && dot > path.lastIndexOf(File.separatorChar) ? path.substring(dot) : DEFAULT_EXTENSION);
		if (SaveOptions.isAutoSave(context)) {
			save(activity, delegator, context, directory, name);
			return;
		}
		final EditText field = new EditText(activity);
		field.setSingleLine(true);
		field.setText(name);
		new AlertDialog.Builder(activity).setTitle(R.string.calc_save).setView(field)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.getStatusHandler().performAction(DocumentSaveAction.this, context, Activity.RESULT_CANCELED, null);
					}
				})
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						save(activity, delegator, context, directory, field.getText().toString().trim());
					}
				}).show();
	}

	/** Writes the document as fileName in the folder and tells the delegator and the save manager. */
	final void save(TFActivity activity, CommonActionDelegator delegator, ActionContext context, String directory,
			String fileName) {
		int dot = fileName.lastIndexOf('.');
		String extension = dot > 0 ? fileName.substring(dot) : "";
		int format = delegator.filterIdFor(activity, dot > 0 ? fileName.substring(0, dot) : fileName, extension);
		SaveResult result = delegator.isSupportedFilter(format)
				? delegator.saveDocument(activity, format, directory, fileName, true, true)
				: new SaveResult(false, null, format, 1006, directory + fileName, fileName, true, null);
		if (result.success) {
			ActivityContextUtils document = activity.getDocumentContext();
			if (document != null) {
				document.setFilePath(directory + fileName);
				document.setNewDocument(false);
				document.setModified(false);
			}
			delegator.setRecentDirectory(directory);
			saveThumbnail(activity);
		}
		delegator.notifySaved(activity, result);
		activity.getStatusHandler().performAction(this, context, result.success ? Activity.RESULT_OK : -1, result);
	}

	private static String withSeparator(String directory) {
		if (directory == null || directory.length() == 0) {
			return "";
		}
		return directory.endsWith(File.separator) ? directory : directory + File.separator;
	}
}
