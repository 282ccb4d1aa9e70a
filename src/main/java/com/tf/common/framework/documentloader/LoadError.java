package com.tf.common.framework.documentloader;

/**
 * Why a document could not be opened: 1001/1002 unsupported format, 1003 unsupported version,
 * 1004 rights (DRM), 1006 unreadable, 1007 not found, 1008 cancelled, 1012 wrong password, 50001
 * invalid PDF.
 */
public class LoadError {

	public final int code;
	public final Throwable cause;

	public LoadError(int code, Throwable cause) {
		this.code = code;
		this.cause = cause;
	}
}
