package com.tf.common.api;

import com.tf.common.framework.context.UnsupportedFeature;

/**
 * Words, for the user, a feature of the document that the program cannot keep.
 */
public interface UnsupportedDataHandler {

	String getDescription(UnsupportedFeature feature);
}
