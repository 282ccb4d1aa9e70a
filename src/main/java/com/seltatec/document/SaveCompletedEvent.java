package com.seltatec.document;

/**
 * A save result as the presentation's save action hands it to its listener. recycle lets go of
 * the document handle and the exception once the event is handled.
 */
public class SaveCompletedEvent extends SaveResult {
	public final boolean succeeded;

	public SaveCompletedEvent(boolean succeeded, Object callback, int saveType, int errorCode, String path, String name,
			boolean isSaveAs, Throwable exception) {
		super(succeeded, callback, saveType, errorCode, path, name, isSaveAs, exception);
		this.succeeded = succeeded;
	}

	public void recycle() {
		document = null;
		exception = null;
	}
}
