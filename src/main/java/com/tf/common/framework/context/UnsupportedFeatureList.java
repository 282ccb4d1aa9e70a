package com.tf.common.framework.context;

import java.util.ArrayList;

/**
 * The features of a file the program did not read.
 */
public class UnsupportedFeatureList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	/** Cell formats with attributes the program does not show. */
	public static final String XF_ATTRIBUTES = "xf attributes";

	/** Adds a feature once. */
	public void addFeature(String feature) {
		if (!contains(feature)) {
			add(feature);
		}
	}
}
