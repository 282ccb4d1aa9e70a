/*
 * Stands in for the device DRM agent's error (com.lordedor.drm, outside code that no registry
 * serves): a protected file could not be opened.
 */
package com.lordedor.drm;

public class DRMException extends Exception {
	public DRMException(String message) {
		super(message);
	}
}
