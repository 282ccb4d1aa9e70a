/*
 * Saves a presentation in the background through a save delegator chosen once, at construction, by
 * the kind of screen. doInBackground resolves the document and its target path, splits the path
 * into directory and file name, and calls the delegator. onPostExecute reports a successful save
 * to the delegator before the job runs.
 */
package com.tf.thinkdroid.show.doc;

import android.os.Handler;

import com.seltatec.document.SaveCompletedEvent;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.common.concurrent.ExportTask;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.AndroidDefaultShowSaveActionDelegator;
import com.tf.thinkdroid.show.action.AndroidShowSaveActionDelegator;

import java.io.File;

/**
 * Saves an open presentation in the background, through the screen's save delegator, and runs a
 * job once the document is saved. Executed with the document, the path to save to (null: the
 * document's own file) and whether it is a "save as".
 */
public final class SaveDocumentTask extends ExportTask {

	/**
	 * When null, the job runs directly inside onPostExecute instead of being posted.
	 */
	private final Handler handler;

	private final Runnable onSaved;

	private final ShowActivity activity;

	private final DocumentHolder holder;

	private final AndroidDefaultShowSaveActionDelegator delegator;

	public SaveDocumentTask(Handler handler, Runnable onSaved, ShowActivity activity, DocumentHolder holder) {
		this.handler = handler;
		this.onSaved = onSaved;
		this.activity = activity;
		this.holder = holder;
		// An editor screen gets the AndroidShowSaveActionDelegator; every other screen gets the
		// default delegator.
		this.delegator = activity instanceof ShowEditorActivity
				? new AndroidShowSaveActionDelegator() : new AndroidDefaultShowSaveActionDelegator();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// A missing or null first parameter falls back to the holder's current document.
		ShowDoc doc = params.length > 0 && params[0] != null ? (ShowDoc) params[0] : holder.showDoc;
		String path = params.length > 1 ? (String) params[1] : null;
		boolean saveAs = params.length > 2 && Boolean.TRUE.equals(params[2]);
		if (path == null) {
			path = ActivityContextUtils.getContext(doc).getFilePath();
		}
		File file = new File(path);
		// The directory keeps its trailing separator, or is empty when the path has no parent:
		// "/sdcard/a.pptx" gives "/sdcard/" and "a.pptx".
		String dir = file.getParent() == null ? "" : file.getParent() + File.separator;
		return delegator.save(activity, -1, dir, file.getName(), false, saveAs);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Only a SaveCompletedEvent with succeeded set counts; any other result skips both the
		// delegator and the job.
		if (result instanceof SaveCompletedEvent && ((SaveCompletedEvent) result).succeeded) {
			delegator.onSaveCompleted(activity, (SaveCompletedEvent) result);
			if (onSaved != null) {
				if (handler != null) {
					handler.post(onSaved);
				} else {
					onSaved.run();
				}
			}
		}
	}
}
