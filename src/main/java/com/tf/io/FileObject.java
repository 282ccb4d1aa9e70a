package com.tf.io;

import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.CustomIoConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file a document is saved to: a local path, or a path a custom file object serves (a web or
 * online location). Saving to it goes through a TransactionalOutputStream for local files.
 */
public class FileObject extends File implements OutputTarget {
	private static final long serialVersionUID = 1L;

	private final transient CustomFileObject custom;

	public FileObject(String path) {
		super(NormalizedPath.normalize(path));
		this.custom = CustomIoConfig.createFileObject(path);
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		if (custom != null) {
			return custom.openOutputStream();
		}
		return new TransactionalOutputStream(this);
	}
}
