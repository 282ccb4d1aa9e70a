package com.tf.common.framework.documentloader;

import com.tf.common.api.ApiCallback;

/**
 * The outcome of loading a document: the document, the filter type it was read with and, on
 * failure, the error code (1001-1012, 50001) and its cause.
 */
public class LoadResult {

	public final boolean success;
	public final ApiCallback callback;
	public final int format;
	public final int code;
	public final Throwable cause;

	public LoadResult(boolean success, ApiCallback callback, int format, int code, Throwable cause) {
		this.success = success;
		this.callback = callback;
		this.format = format;
		this.code = code;
		this.cause = cause;
	}
}
