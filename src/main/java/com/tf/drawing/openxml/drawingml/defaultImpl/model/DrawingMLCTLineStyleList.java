/*
 * Keeps a theme's line styles in the order addLineProperties receives them;
 * getLinePropertiesIterator iterates that list itself.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_LineStyleList: the lines of a theme.
 */
public class DrawingMLCTLineStyleList extends DrawingMLObject {

    private ArrayList<DrawingMLCTLineProperties> lines = new ArrayList<DrawingMLCTLineProperties>();
    public Iterator<DrawingMLCTLineProperties> getLinePropertiesIterator() { return this.lines.iterator(); }
    public final void addLineProperties(DrawingMLCTLineProperties item) { this.lines.add(item); }
}
