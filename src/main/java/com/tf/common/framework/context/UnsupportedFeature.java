package com.tf.common.framework.context;

/**
 * A feature of a document that the program reads but cannot show or keep, by its code (1001 OCX,
 * 1002 OLE, 1003 macro, ... 3000-3061 spreadsheet, 4001-4007 presentation).
 */
public class UnsupportedFeature {

	private final int code;

	public UnsupportedFeature(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
