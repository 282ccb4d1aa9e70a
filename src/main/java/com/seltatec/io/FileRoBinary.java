/*
 * Serves one file's bytes as a RoBinary. Each createInputStream opens a new FileInputStream, so
 * the inherited readBytes and writeTo read the file from disk on every call.
 */
package com.seltatec.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of one file.
 */
public class FileRoBinary extends RoBinary {
	private final File file;

	public FileRoBinary(File file) {
		this.file = file;
	}

	public static FileRoBinary create(File file) {
		return new FileRoBinary(file);
	}

	@Override
	public InputStream createInputStream() throws IOException {
		return new FileInputStream(file);
	}

	@Override
	public int getSize() {
		// The length is cast to int, and a missing file gives 0, as File.length does.
		return (int) file.length();
	}

	@Override
	public String getFilePath() {
		return file.getAbsolutePath();
	}

	public File getFile() {
		return file;
	}

	public String getPath() {
		return file.getPath();
	}
}
