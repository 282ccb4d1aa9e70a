package com.tf.io.custom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file that may lie elsewhere than on the local file system (a web server, an online storage):
 * kinds override the file queries and the streams.
 */
public class CustomFileObject extends File {
	private static final long serialVersionUID = 1L;

	protected CustomParentFile parent;

	public CustomFileObject(String path) {
		super(path);
	}

	/** A stream of the file's bytes. */
	public InputStream openInputStream() throws IOException {
		return new FileInputStream(this);
	}

	/** A stream that writes the file. */
	public OutputStream openOutputStream() throws IOException {
		return new FileOutputStream(this);
	}
}
