package com.seltatec.io;

import java.io.File;

/**
 * The working folders of one open document: where its pictures and its drawings are kept.
 */
public class STEntry {
	private final File imageRoot;
	private final File drawingRoot;

	public STEntry(File imageRoot, File drawingRoot) {
		this.imageRoot = imageRoot;
		this.drawingRoot = drawingRoot;
	}

	public File getImageRoot() {
		return imageRoot;
	}

	public File getDrawingRoot() {
		return drawingRoot;
	}
}
