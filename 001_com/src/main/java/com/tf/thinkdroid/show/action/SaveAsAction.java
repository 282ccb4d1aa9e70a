package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.seltatec.document.SaveCompletedEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Save as: asks for a file name (the document's default name first) and saves the presentation
 * under it in the documents folder, in the format its extension names (.pptx when it names none).
 */
public final class SaveAsAction extends ShowAction {

	public SaveAsAction(ShowActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected boolean handleExtra(ActionContext actionContext) {
		final ShowActivity activity = getShowActivity();
		final AndroidDefaultShowSaveActionDelegator delegator = activity instanceof ShowEditorActivity
				? new AndroidShowSaveActionDelegator() : new AndroidDefaultShowSaveActionDelegator();
		final EditText field = new EditText(activity);
		field.setSingleLine(true);
		field.setText(delegator.getDefaultFileName(activity, activity.getDocumentContext()));
		new AlertDialog.Builder(activity).setTitle(R.string.save_as_title).setView(field)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						save(delegator, field.getText().toString().trim());
					}
				}).show();
		return false;
	}

	/** Saves under the name in the documents folder; the delegator tells the screen how it went. */
	final SaveCompletedEvent save(AndroidDefaultShowSaveActionDelegator delegator, String name) {
		final ShowActivity activity = getShowActivity();
		if (name.length() == 0) {
			return null;
		}
		if (name.indexOf('.') < 0) {
			name = name + ".pptx";
		}
		String path = delegator.getDefaultSavePath();
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		new java.io.File(path).mkdirs();
		final int saveType = delegator.getSaveType(activity, path, name);
		final SaveCompletedEvent event = delegator.save(activity, saveType, path, name, false, true);
		delegator.onSaveCompleted(activity, event);
		return event;
	}
}
