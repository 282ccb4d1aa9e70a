package com.tf.common.framework.context;

/**
 * The type of the document screen running in this process.
 */
public final class DocumentTypeContext {

	private static final DocumentTypeContext instance = new DocumentTypeContext();

	private int type;

	public static DocumentTypeContext getInstance() {
		return instance;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
