package com.tf.thinkdroid.common.helper;

/**
 * A screen that hands the file it shows to S Beam: it sets the Beam URIs again when the S Beam
 * setting changes.
 */
public interface SBeamUriUpdater {

	void setSBeamUris();
}
