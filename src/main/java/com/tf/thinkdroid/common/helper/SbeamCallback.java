package com.tf.thinkdroid.common.helper;

/**
 * A screen that hands its document's file to S Beam.
 */
public interface SbeamCallback {

	/** Gives the S Beam helper the files of the current document. */
	void setSBeamUris();
}
