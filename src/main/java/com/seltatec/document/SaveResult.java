package com.seltatec.document;

/**
 * The outcome of saving a document: whether it worked, the document (or its handle), the format
 * written, an error code (0 when it worked), where it went, and the exception of a failure.
 */
public class SaveResult {
	public final boolean success;
	public Object document;
	public final int format;
	public final int errorCode;
	public final String path;
	public final String name;
	/** The save's own flag: for the spreadsheet, the file is not DRM-protected; for the presentation, it was a Save As. */
	public final boolean flag;
	public Throwable exception;

	public SaveResult(boolean success, Object document, int format, int errorCode, String path, String name,
			boolean flag, Throwable exception) {
		this.success = success;
		this.document = document;
		this.format = format;
		this.errorCode = errorCode;
		this.path = path;
		this.name = name;
		this.flag = flag;
		this.exception = exception;
	}
}
