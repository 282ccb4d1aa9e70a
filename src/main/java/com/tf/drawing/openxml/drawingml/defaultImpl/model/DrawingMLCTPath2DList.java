/*
 * Keeps the paths of a custom geometry in the order they were added, and getPaths returns an
 * iterator over that same list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_Path2DList: the paths of a custom geometry.
 */
public class DrawingMLCTPath2DList extends DrawingMLObject {

    private ArrayList<DrawingMLCTPath2D> paths = new ArrayList<DrawingMLCTPath2D>();
    public Iterator<DrawingMLCTPath2D> getPaths() { return this.paths.iterator(); }
    public final void addPath(DrawingMLCTPath2D item) { this.paths.add(item); }
}
