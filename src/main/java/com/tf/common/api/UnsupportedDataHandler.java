package com.tf.common.api;

import com.tf.common.framework.context.UnsupportedFeature;

/**
 * Tells the user about a part of a document that the program does not show (OLE objects,
 * macros, SmartArt ...).
 */
public interface UnsupportedDataHandler {

	/** The text that names the feature to the user. */
	String getDescription(UnsupportedFeature feature);
}
