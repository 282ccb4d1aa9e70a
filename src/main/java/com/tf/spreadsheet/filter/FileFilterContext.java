package com.tf.spreadsheet.filter;

import com.seltatec.io.RoBinary;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * What a file filter works on: the file's bytes or path, and the password to open it with.
 */
public class FileFilterContext {

	public RoBinary binary;
	public String password;
	private final String filePath;
	/** What the screen hands the filter by name (e.g. "importControl", the text import). */
	private final Map<String, Object> values = new HashMap<String, Object>();

	public FileFilterContext(String filePath) {
		this.filePath = filePath;
	}

	public FileFilterContext(File file) {
		this(file.getPath());
	}

	public FileFilterContext(RoBinary binary, String password) {
		this.binary = binary;
		this.password = password;
		this.filePath = null;
	}

	public String getFilePath() {
		return filePath;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}
}
