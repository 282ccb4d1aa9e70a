package com.tf.io;

import java.io.File;

/**
 * A document path as the file system takes it: a "file:" URI prefix is dropped, %-escapes of a
 * URI are decoded and backslashes become the separator.
 */
public class NormalizedPath extends File {
	private static final long serialVersionUID = 1L;

	private final String original;

	public NormalizedPath(String path) {
		super(normalize(path));
		this.original = path;
	}

	static String normalize(String path) {
		if (path == null) {
			return "";
		}
		String p = path;
		if (p.startsWith("file:")) {
			try {
				String decoded = new java.net.URI(p.replace(" ", "%20")).getPath();
				if (decoded == null) {
					throw new IllegalArgumentException(p);
				}
				p = decoded;
			} catch (Exception e) {
				p = p.substring("file:".length());
				while (p.startsWith("//")) {
					p = p.substring(1);
				}
			}
		}
		return p.replace('\\', File.separatorChar);
	}

	/** The path as given. */
	public String getOriginalPath() {
		return original;
	}

	public File toFile() {
		return new File(getPath());
	}

	/** Whether the path names a file that can be read: not empty, existing, no folder. */
	public boolean isValid() {
		return getPath().length() > 0 && exists() && isFile() && canRead();
	}

	/** Whether the file can be written: it is writable, or it is missing in a writable folder. */
	public boolean isWritable() {
		if (exists()) {
			return canWrite();
		}
		File parent = getAbsoluteFile().getParentFile();
		return parent != null && parent.isDirectory() && parent.canWrite();
	}
}
