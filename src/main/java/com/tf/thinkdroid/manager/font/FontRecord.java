package com.tf.thinkdroid.manager.font;

import java.io.File;

/**
 * An installed font, as FontProvider keeps it: its id, its file, its size, its name and when it
 * was installed. exists tells whether the file is still there.
 */
public class FontRecord {

	private final String id;
	public final String fileName;
	public final long size;
	public final String meta;
	public final String date;
	public final boolean exists;

	public FontRecord(String id, String fileName, long size, String meta, String date) {
		this.id = id;
		this.fileName = fileName;
		this.size = size;
		this.meta = meta;
		this.date = date;
		this.exists = fileName != null && new File(fileName).isFile();
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return meta != null ? meta : new File(fileName).getName();
	}
}
