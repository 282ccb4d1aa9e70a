package com.tf.thinkdroid.common.drm;

import com.tf.common.drm.DRMException;
import com.tf.common.drm.DrmEntity;
import com.tf.common.drm.DrmFile;
import com.tf.common.drm.DrmFileResolver;

import java.io.File;

/**
 * The screens' side of the DRM service: the same provider as com.tf.common.drm.DrmManager, by the
 * calls the viewers and the save task make. getInstance gives null where no DRM agent is set up.
 */
public final class DrmManager {
	private static DrmManager instance;

	private final com.tf.common.drm.DrmManager manager;

	private DrmManager(com.tf.common.drm.DrmManager manager) {
		this.manager = manager;
	}

	public static synchronized DrmManager getInstance() {
		com.tf.common.drm.DrmManager manager = com.tf.common.drm.DrmManager.getInstance();
		if (manager == null) {
			return null;
		}
		if (instance == null || instance.manager != manager) {
			instance = new DrmManager(manager);
		}
		return instance;
	}

	/** Whether the file at the path is protected. */
	public boolean isDrmFile(String path) {
		return manager.isDrmProtected(path);
	}

	/** The resolver that opens the protected file at the path through the agent. */
	public DrmFileResolver createDrmFile(String path) {
		return manager.openDrmFile(path);
	}

	/**
	 * Opens the protected file at the path, spending one use of its rights.
	 *
	 * @throws DRMException when the agent refuses
	 */
	public DrmFile openFile(String path) {
		DrmFileResolver resolver = manager.openDrmFile(path);
		DrmEntity entity = resolver.provider;
		try {
			entity.open(path);
		} catch (Exception e) {
			throw new DRMException("the DRM agent refused to open " + path, e);
		}
		return new DrmFile(path, entity.getConstraint());
	}

	/**
	 * Checks that a newly written file may take the place of the file it was saved from. A file
	 * saved from an unprotected one is left as it is. The DRM provider cannot protect a new file,
	 * so a save over a protected original is refused: no unprotected copy of protected content is
	 * left behind.
	 *
	 * @throws DRMException when the original is protected
	 */
	public void applyDrm(File written, File original) {
		if (original == null || !manager.isDrmProtected(original.getPath())) {
			return;
		}
		throw new DRMException("a protected document cannot be saved as " + written);
	}
}
