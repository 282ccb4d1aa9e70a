package com.tf.common.api;

/**
 * What every document screen tells about itself.
 */
public interface ApiBase {

	/** The kind of document the screen shows. */
	int getType();

	/** The name of the application showing the document; null for the product's. */
	String getApplicationName();

	/** Describes the document's features the program cannot keep; none unless the screen has one. */
	default UnsupportedDataHandler getUnsupportedDataHandler() {
		return null;
	}
}
