package com.tf.io.custom;

import java.io.File;

/**
 * The folder of custom file objects (a remote location); child names are appended to its
 * absolute path.
 */
public class CustomParentFile extends File {
	private static final long serialVersionUID = 1L;

	public CustomParentFile(String path) {
		super(path);
	}
}
