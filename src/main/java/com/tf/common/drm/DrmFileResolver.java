/*
 * Opens a DRM-protected file through a DrmEntity. openFile resolves the session file's canonical
 * path, keeps it, passes it to the entity's open and returns a FileRoBinary over that same path.
 * An IOException along the way becomes an IllegalStateException.
 */
package com.tf.common.drm;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.io.IOException;

public final class DrmFileResolver {
	
	public DrmEntity provider;
	private String canonicalPath;
	
	DrmFileResolver(DrmEntity provider) {
		this.provider = provider;
	}
	
	public final FileRoBinary openFile(DocumentSession ds) {
		final File file = ds.getFile();
		try {
			canonicalPath = file.getCanonicalPath();
			provider.open(canonicalPath);
			return new FileRoBinary(new File(canonicalPath));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}		
	}
	
	public final boolean isAvailable() {
		return provider.isAvailable();
	}
	
}
