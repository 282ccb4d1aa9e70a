package com.seltatec.io;

import java.io.File;

/**
 * The storage entry of an open document: the folders its pictures and drawings are kept in
 * while it is open (minimal: the members the presentation model calls).
 */
public class STEntry {

    private final File imageRoot;
    private final File drawingRoot;

    public STEntry(File imageRoot, File drawingRoot) {
        this.imageRoot = imageRoot;
        this.drawingRoot = drawingRoot;
    }

    public final File getImageRoot() {
        return imageRoot;
    }

    public final File getDrawingRoot() {
        return drawingRoot;
    }
}
