package com.tf.common.framework.commonaction;

import com.seltatec.document.SaveResult;
import com.tf.common.api.AppContext;

/**
 * What a document save action asks of its kind of document: whether the document may be saved,
 * the filter id of a file name, the writing itself, the notice after it, and the folder saves go
 * to. Filter ids name the formats (e.g. 252 .xls, 254 .xlsx).
 */
public abstract class CommonActionDelegator {

	/** 1 when the document may be saved now; another code tells why not. */
	public abstract int checkPreCondition(AppContext context);

	/** The filter id for a file of that name and extension (".xlsx"). */
	public abstract int filterIdFor(AppContext context, String fileName, String fileExtension);

	/**
	 * Writes the document as fileName in the folder fileDirectory (ending with '/'); with
	 * updatePath, the document is the saved file afterwards.
	 */
	public abstract SaveResult saveDocument(AppContext context, int fileFormat, String fileDirectory, String fileName,
			boolean updatePath, boolean notDRM);

	/** Told the result of a save, once it is over. */
	public abstract void notifySaved(AppContext context, SaveResult saveResult);

	public abstract boolean isSupportedFilter(int fileFormat);

	/** Whether the user's preference asks for more on saving (e.g. a backup copy). */
	public abstract boolean isPreferenceSet(AppContext context);

	/** The folder the last save went to, offered for the next one. */
	public abstract String getRecentDirectory();

	public abstract void setRecentDirectory(String recentDirectory);
}
