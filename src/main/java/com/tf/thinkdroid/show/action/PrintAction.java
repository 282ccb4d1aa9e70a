/*
 * Handles printing the presentation; handleExtra itself only shows an upgrade dialog, while print
 * picks one of three paths. A read-only, modified or template document is first saved through a
 * SaveDocumentTask, given a runnable that starts the activity's launch intent. PowerPoint intent
 * types start that intent directly. Anything else runs a PrintTask to printPath, and
 * PrintTaskListener clears printTask when it ends.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.FileTypeUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.UpgradeDialog;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.doc.DocumentTaskListener;
import com.tf.thinkdroid.show.doc.PrintTask;
import com.tf.thinkdroid.show.doc.SaveDocumentTask;
import com.tf.thinkdroid.show.doc.SaveTaskListener;

/**
 * A class that implements PrintAction.
 */
public final class PrintAction extends ShowAction {
	/** Print task */
	PrintTask printTask;

	/**
	 * documentPath is the save target in the first branch of print, and printPath is the output
	 * passed to PrintTask.
	 */
	private String documentPath, printPath;
	
	/**
	 * {@link PrintAction}'s constructor.
	 */
	protected PrintAction() {
		super(null, 0);
	}
		    
	@Override
	protected final boolean handleExtra(ActionContext context) {
		FileTypeUtils.isTabletMode(getActivity());
		UpgradeDialog.show(getActivity(), 2, null);
		return false;
	}

	public final void print(Intent intent) {
		String intentType = intent.getType();
		final ShowActivity activity = getActivity();
		// The save path is taken whenever the document is read-only, modified, or was opened with
		// the "templatefile" extra set.
		if (activity.getDocumentContext().isReadOnly() || activity.getDocumentContext().isModified() || activity.getIntent().getBooleanExtra("templatefile", false)) {
			Runnable runnable = new Runnable() {
				@Override
				public final void run() {
					IntentUtils.startActivitySafelyForResult(activity, activity.getLaunchIntent(), 7369332);
				}
			};
			DocumentHolder dh = activity.getSlideShowModel().getDocumentRef().holder;
			String documentPath = this.documentPath;
			dh.saveTask = new SaveDocumentTask(dh.taskHandler, runnable, activity, dh);
			dh.saveTask.addListener(new SaveTaskListener(dh, documentPath));
			dh.saveTask.execute(dh.showDoc, documentPath, false);
		} else if ("application/vnd.ms-powerpoint".equals(intentType) || "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(intentType)) {
			IntentUtils.startActivitySafelyForResult(activity, activity.getLaunchIntent(), 7369332);
		} else {
			// Only one print task may run at a time. printTask stays set until PrintTaskListener
			// clears it on completion or cancel, and a second call in the meantime throws
			// IllegalStateException.
			if (printTask != null) {
				throw new IllegalStateException("Printing in progress.");
			}
			final ShowActivity activity2 = getActivity();
			PrintTask task = new PrintTask();
			DocumentHolder dh = activity2.getSlideShowModel().getDocumentRef().holder;
			task.addListener(new DocumentTaskListener(dh));
			task.addListener(new PrintTaskListener(this));
			task.execute(activity2, printPath);
			printTask = task;
		}
	}
}
