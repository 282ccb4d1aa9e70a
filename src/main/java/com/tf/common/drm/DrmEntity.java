package com.tf.common.drm;

import java.io.IOException;

/**
 * One protected file as the DRM agent sees it.
 */
public interface DrmEntity {

	/** Whether the user holds the rights to open the file. */
	boolean isAvailable();

	/**
	 * Opens the file at the path for reading, spending one use of its rights.
	 *
	 * @throws IOException when the agent refuses (no rights, uses spent, expired)
	 */
	void open(String path) throws IOException;

	/** The limits of the user's rights on the file, or null when the agent gives none. */
	DrmConstraint getConstraint();

	/** The file's DRM properties (issuer, rights ...) as the agent names them. */
	DrmPropertyList getProperties();
}
