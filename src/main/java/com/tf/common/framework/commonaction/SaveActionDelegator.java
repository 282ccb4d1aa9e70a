package com.tf.common.framework.commonaction;

import com.tf.common.api.DocumentApi;
import com.tf.common.framework.context.ActivityContextUtils;
import com.seltatec.document.SaveCompletedEvent;

/**
 * What a document screen's save does for its kind of document: the save types it writes, the
 * writing itself (reported as a SaveCompletedEvent), and the work before and after it. Save types
 * are the filter ids (e.g. 301-306 for the presentation formats).
 */
public abstract class SaveActionDelegator {

	/** Called before the document is written to the path. */
	public abstract void prepareSave(String path);

	/** How the save runs for the document (1: written by this delegator). */
	public abstract int getSaveMode(DocumentApi docHandler);

	/** The save type for the file name in the folder; -1 when the delegator does not write it. */
	public abstract int getSaveType(DocumentApi docHandler, String path, String fileName);

	/** Writes the document as fileName in the folder path. */
	public abstract SaveCompletedEvent save(DocumentApi docHandler, int saveType, String path, String fileName,
			boolean supportTemplate, boolean isSaveAs);

	/** Told the outcome of a save, once it is over. */
	public void onSaveCompleted(DocumentApi docHandler, SaveCompletedEvent event) {
	}

	/**
	 * The name offered for the saved file, without extension: the document's own name, or, for a
	 * new document without one, "Untitled".
	 */
	public String getDefaultFileName(DocumentApi docHandler, ActivityContextUtils contextUtils) {
		String name = contextUtils == null ? null : contextUtils.getBaseName();
		return name == null || name.length() == 0 ? "Untitled" : name;
	}

	/** The folder offered for a new document's file, ending with '/'. */
	public abstract String getDefaultSavePath();

	/** The work after the document was written (e.g. reading it again from the new file). */
	public abstract void postSave(DocumentApi docHandler) throws Exception;

	/** Lets go of what the saves kept open. */
	public abstract void dispose();

	public abstract boolean isSupportedSaveType(int saveType);

	/** Whether the save asks for its options (e.g. a password) first. */
	public abstract boolean isSaveOptionEnabled(DocumentApi docHandler);
}
