package com.tf.thinkdroid.common.document;

/**
 * What sharing needs to know of the shown document.
 */
public interface DocumentStatus {

	/** Whether the document is rights-protected and may not be sent. */
	boolean isDRMFile();

	/** Whether the document has changes not yet saved to its file. */
	boolean needSaved();
}
