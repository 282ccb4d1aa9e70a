package com.tf.common.drm;

/**
 * A protected file opened through the DRM agent: its path and the limits of the user's rights.
 */
public final class DrmFile {
	public final String path;
	public final DrmConstraint constraint;

	public DrmFile(String path, DrmConstraint constraint) {
		this.path = path;
		this.constraint = constraint;
	}
}
