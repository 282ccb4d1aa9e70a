/*
 * Keeps the adjust handles of a custom geometry in the order addHandle receives them;
 * iterateHandles iterates that list itself.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_AdjustHandleList: the handles of a custom geometry.
 */
public class DrawingMLCTAdjustHandleList extends DrawingMLObject {

    private ArrayList<DrawingMLCTAdjustHandleListChoice> handles = new ArrayList<DrawingMLCTAdjustHandleListChoice>();
    public Iterator<DrawingMLCTAdjustHandleListChoice> iterateHandles() { return this.handles.iterator(); }
    public final void addHandle(DrawingMLCTAdjustHandleListChoice item) { this.handles.add(item); }
}
