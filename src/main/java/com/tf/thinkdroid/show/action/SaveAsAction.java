package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seltatec.document.SaveCompletedEvent;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.io.File;

/**
 * Save as: asks for a file name (the document's default name first) and a format, and saves the
 * presentation under it in the documents folder. Save (mi_save) writes the document's own file
 * in its own format, and asks as save as does for a new document or one that cannot be written
 * where it is.
 */
public final class SaveAsAction extends ShowAction {

	/** The formats offered, by their save type. */
	static final SaveAsRadioItem[] FORMATS = { new SaveAsRadioItem(304, R.string.show_save_as_pptx, ".pptx"),
			new SaveAsRadioItem(306, R.string.show_save_as_ppsx, ".ppsx"), new SaveAsRadioItem(305, R.string.show_save_as_potx, ".potx"),
			new SaveAsRadioItem(301, R.string.show_save_as_ppt, ".ppt"), new SaveAsRadioItem(303, R.string.show_save_as_pps, ".pps"),
			new SaveAsRadioItem(302, R.string.show_save_as_pot, ".pot") };

	public SaveAsAction(ShowActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected boolean handleExtra(ActionContext actionContext) {
		final ShowActivity activity = getShowActivity();
		final AndroidDefaultShowSaveActionDelegator delegator = activity instanceof ShowEditorActivity
				? new AndroidShowSaveActionDelegator() : new AndroidDefaultShowSaveActionDelegator();
		ActivityContextUtils document = activity.getDocumentContext();
		String path = document == null ? null : document.getFilePath();
		if (getActionID() == R.id.mi_save && path != null && !document.isNewDocument() && !document.isReadOnly()
				&& !document.isTemporary()) {
			File file = new File(path);
			save(delegator, file.getParent(), file.getName());
			return false;
		}
		final EditText field = new EditText(activity);
		field.setSingleLine(true);
		field.setText(delegator.getDefaultFileName(activity, activity.getDocumentContext()));
		final RadioGroup formats = new RadioGroup(activity);
		for (SaveAsRadioItem item : FORMATS) {
			RadioButton button = new RadioButton(activity);
			button.setId(item.id);
			button.setText(item.textResId);
			formats.addView(button);
		}
		int own = path == null ? -1 : delegator.getSaveType(activity, "", path);
		formats.check(own > 0 ? own : FORMATS[0].id);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(field);
		content.addView(formats);
		new AlertDialog.Builder(activity).setTitle(R.string.save_as_title).setView(content)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = field.getText().toString().trim();
						for (SaveAsRadioItem item : FORMATS) {
							if (item.id == formats.getCheckedRadioButtonId() && name.length() > 0
									&& !name.toLowerCase().endsWith(item.extension)) {
								int dot = name.lastIndexOf('.');
								name = (dot > 0 ? name.substring(0, dot) : name) + item.extension;
							}
						}
						save(delegator, delegator.getDefaultSavePath(), name);
					}
				}).show();
		return false;
	}

	/**
	 * Saves under the name in the folder; the delegator tells the screen how it went, and the
	 * editor takes the saved file as its document.
	 */
	final SaveCompletedEvent save(AndroidDefaultShowSaveActionDelegator delegator, String path, String name) {
		final ShowActivity activity = getShowActivity();
		if (name.length() == 0) {
			return null;
		}
		if (name.indexOf('.') < 0) {
			name = name + ".pptx";
		}
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		new java.io.File(path).mkdirs();
		final int saveType = delegator.getSaveType(activity, path, name);
		final SaveCompletedEvent event = delegator.save(activity, saveType, path, name, false, true);
		delegator.onSaveCompleted(activity, event);
		ActivityContextUtils document = activity.getDocumentContext();
		if (event.succeeded && document != null) {
			document.setFilePath(path + name);
			document.setNewDocument(false);
			document.setModified(false);
			if (activity instanceof ShowEditorActivity) {
				((ShowEditorActivity) activity).setFilePath(path + name);
				((ShowEditorActivity) activity).updateTitle();
			}
		}
		return event;
	}
}
