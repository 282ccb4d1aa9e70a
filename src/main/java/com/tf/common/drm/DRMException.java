package com.tf.common.drm;

/**
 * The DRM agent refused an operation on a protected file.
 */
public class DRMException extends RuntimeException {

	public DRMException(String message) {
		super(message);
	}

	public DRMException(String message, Throwable cause) {
		super(message, cause);
	}
}
