package com.tf.common.api;

/**
 * What every document screen tells about itself to the add-on functions.
 */
public interface ApiBase {

	/** The kind of document the screen shows (a document type id). */
	int getType();
}
