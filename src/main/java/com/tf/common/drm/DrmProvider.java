package com.tf.common.drm;

/**
 * The DRM service of the device (the DRM agent): it tells protected files, and it alone reads,
 * copies and deletes them. DrmManager loads the provider named by the "tfo.common.io.drm" system
 * property.
 */
public interface DrmProvider {

	/** Whether the agent is installed and may open protected files. */
	boolean isAvailable();

	/** Whether the file at the path is protected. */
	boolean isProtected(String path);

	/** The agent's handle on the protected file at the path. */
	DrmEntity getEntity(String path);

	/** Copies a protected file with its rights. */
	void copyFile(String from, String to);

	/** Deletes a protected file with its rights. */
	void delete(String path);
}
