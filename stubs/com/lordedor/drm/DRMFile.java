/*
 * Stands in for a file protected by the device's DRM agent (com.lordedor.drm). No agent is
 * installed here (see agent/DrmAgentProvider): it grants no rights, so nothing is decrypted.
 */
package com.lordedor.drm;

import java.io.IOException;

public class DRMFile {
	private final String path;

	DRMFile(String path) {
		this.path = path;
	}

	public void decryptTo(String destPath) throws DRMException, IOException {
		throw new DRMException("no rights to decrypt " + path + ": the DRM agent is not installed");
	}

	public void decreaseOpenCount() throws DRMException {
		throw new DRMException("no rights to open " + path);
	}
}
