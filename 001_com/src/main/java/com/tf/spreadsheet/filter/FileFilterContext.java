package com.tf.spreadsheet.filter;

import com.seltatec.io.RoBinary;

/**
 * What a file filter works on: the file's bytes or path, and the password to open it with.
 */
public class FileFilterContext {

	public RoBinary binary;
	public String password;
	private final String filePath;

	public FileFilterContext(String filePath) {
		this.filePath = filePath;
	}

	public FileFilterContext(RoBinary binary, String password) {
		this.binary = binary;
		this.password = password;
		this.filePath = null;
	}

	public String getFilePath() {
		return filePath;
	}
}
