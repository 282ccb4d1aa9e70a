package com.tf.thinkdroid.show.doc;

import com.seltatec.document.SaveCompletedEvent;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.common.concurrent.TaskAdapter;

/**
 * Follows a SaveDocumentTask of an open presentation: when it ends the holder no longer has a
 * save running, and a document saved to another path is from then on the file at that path.
 */
public final class SaveTaskListener extends TaskAdapter {

	private final DocumentHolder holder;

	private final String path;

	public SaveTaskListener(DocumentHolder holder, String path) {
		this.holder = holder;
		this.path = path;
	}

	@Override
	public void onPostExecute(Object result) {
		holder.saveTask = null;
		if (result instanceof SaveCompletedEvent && ((SaveCompletedEvent) result).succeeded
				&& path != null && holder.showDoc != null) {
			ActivityContextUtils context = ActivityContextUtils.getContext(holder.showDoc);
			context.setFilePath(path);
			context.setModified(false);
		}
	}

	@Override
	public void onCancelled() {
		holder.saveTask = null;
	}
}
