/*
 * Stands in for the device DRM agent's client (com.lordedor.drm): it tells protected files by their
 * header through agent/DrmAgentProvider, but no agent is installed or signed in here, so a
 * protected file stays protected.
 */
package com.lordedor.drm;

import android.app.Activity;
import android.content.Context;

import com.lordedor.drm.agent.DrmAgentProvider;

public class DRMHandler {
	private final DrmAgentProvider agent = new DrmAgentProvider();

	private DRMHandler() {
	}

	/** The handler for the company id the agent knows the program by. */
	public static DRMHandler getInstance(String corpId) {
		return new DRMHandler();
	}

	public boolean isAgentInstalled(Context context) {
		return agent.isAvailable();
	}

	/** Starts the agent's screen for a result; there is none here. */
	public void runAgent(Activity activity, int requestCode) {
		throw new IllegalStateException("the DRM agent is not installed");
	}

	public boolean isLoggedIn() {
		return false;
	}

	public boolean isDRMFile(String path) {
		return agent.isProtected(path);
	}

	public DRMFile createDRMFile(String path) throws DRMException {
		if (!agent.getEntity(path).isAvailable()) {
			throw new DRMException("no rights to open " + path + ": the DRM agent is not installed");
		}
		return new DRMFile(path);
	}
}
